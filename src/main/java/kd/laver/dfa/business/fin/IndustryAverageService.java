package kd.laver.dfa.business.fin;

import java.util.Date;
import java.util.List;

import kd.laver.dfa.business.entity.vo.IndustryAverageVO;

/**
 * 行业均值服务（证监会行业）
 *
 */
public interface IndustryAverageService {

	/**
	 * 行业内公司的指标均值与公司数
	 * @param indicatorIds 指标（ipo_quota_info）id，按其编码取值
	 * @param industryCode 行业编码
	 * @param reportDate 报告期
	 * @param includeSubIndustries 是否含下级行业（公司的行业编码以该编码开头）
	 * @param indicatorName 指标名称，为空时取指标的名称
	 */
	IndustryAverageVO industryAverage(List<Long> indicatorIds, String industryCode, Date reportDate, boolean includeSubIndustries, String indicatorName);

}
