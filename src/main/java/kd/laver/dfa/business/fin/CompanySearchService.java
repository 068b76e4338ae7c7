package kd.laver.dfa.business.fin;

import java.util.List;

import kd.laver.dfa.business.entity.vo.CompanyListVO;

/**
 * 上市公司查询
 *
 */
public interface CompanySearchService {

	/**
	 * 这些股票类型中代码或名称含关键词的公司，一页
	 *
	 * @param keyWord    关键词
	 * @param stockTypes 股票类型(StockType 的值，如 a-shares)
	 * @param pageIndex  页码，从1开始
	 * @param pageSize   每页条数
	 */
	CompanyListVO searchCompany(String keyWord, List<String> stockTypes, int pageIndex, int pageSize);

}
