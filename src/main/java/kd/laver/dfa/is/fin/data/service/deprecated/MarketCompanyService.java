package kd.laver.dfa.is.fin.data.service.deprecated;

import java.util.List;

import kd.laver.dfa.is.report.pojo.model.MarketCompany;

/**
 * 上市公司查询(行情数据服务)
 *
 */
public interface MarketCompanyService {

	/**
	 * 按股票代码取上市公司，不存在为 null
	 */
	MarketCompany findCompanyByCode(String stockCode);

	/**
	 * 代码或名称包含该文本的上市公司
	 */
	List<MarketCompany> searchCompanies(String text);

}
