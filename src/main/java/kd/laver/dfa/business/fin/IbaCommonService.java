package kd.laver.dfa.business.fin;

import java.util.List;

import kd.laver.dfa.business.entity.vo.AIInfoVO;
import kd.laver.dfa.business.entity.vo.AIInterpretationRequest;
import kd.laver.dfa.business.entity.vo.AIInterpretationStreamRequest;
import kd.laver.dfa.business.entity.vo.CompanySearchVO;
import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.business.entity.vo.IndustryInfoVO;
import kd.laver.dfa.business.entity.vo.QuotaTypeVO;
import kd.laver.dfa.business.entity.vo.ReportDateVO;
import kd.laver.dfa.common.entity.CodeName;

/**
 * 基础公共服务：指标目录与搜索、证监会行业、报告期、本公司、历史记录、AI解读
 *
 */
public interface IbaCommonService {

	/**
	 * 使用场景（QuotaScene的值）下的指标分类，各带已启用的指标
	 */
	List<QuotaTypeVO> getIndicatorList(List<String> serviceIds);

	/**
	 * 按关键字（编码或名称）分页搜索可查询的全球指标
	 */
	IndicatorData queryIndicators(IndicatorQueryParam queryParam);

	/**
	 * 证监会行业门类及其下的行业
	 *
	 * @param isIndustryCompare 行业对比与行业选择用同一棵树
	 * @param industryCodes 只取这些门类，null时取全部
	 */
	List<IndustryInfoVO> getIndustryList(boolean isIndustryCompare, List<String> industryCodes);

	/**
	 * 股票有数据的报告期，最新报告期起两年内，新的在前
	 */
	List<ReportDateVO> getReportDate(List<CodeName> stockCodes);

	/**
	 * 当前用户某业务的历史记录，分页
	 */
	Object getHistoryInfo(String serviceId, int pageIndex, int pageSize);

	/**
	 * 调用AI平台的提示词解读请求的数据
	 */
	AIInfoVO getAIInterpretation(AIInterpretationRequest req);

	/**
	 * 保存历史记录的AI解读，serviceData为 {"id": 记录ID, "aiInterpretation": 解读内容}
	 */
	void updateHistoryAIInterpretation(String serviceData);

	/**
	 * 财务报表的编制组织，每个一次
	 */
	List<CompanySearchVO> getCurrCompanyInfo();

	/**
	 * 流式AI解读，解读内容逐段推送到请求的websocket
	 */
	void getAIInterpretationStream(AIInterpretationStreamRequest req);

}
