package kd.laver.dfa.business.fin;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.business.entity.vo.IndustryCompareVO;

/**
 * 行业排名服务（证监会行业）
 *
 */
public interface IndustryRankingService {

	/**
	 * 按行业内公司的指标均值排名
	 * @param quotaInfo 指标（ipo_quota_info），按其编码取值；为空时无结果
	 * @param industryInfo 行业（编码、名称）
	 * @param industryCodes 参与排名的行业编码；公司的行业编码以其开头即属于该行业
	 * @param reportDates 报告期
	 * @param sortType "0" 从高到低，其他从低到高
	 * @param reportDate 报告期，为空时取最新报告期
	 * @param latestReportDate 最新报告期
	 * @param reserved 未使用
	 * @return 排名；无指标时为 null
	 */
	IndustryCompareVO industryRanking(Map<Object, DynamicObject> quotaInfo, Map<Object, DynamicObject> industryInfo, List<String> industryCodes,
			List<Date> reportDates, String sortType, Date reportDate, Date latestReportDate, Object reserved);

}
