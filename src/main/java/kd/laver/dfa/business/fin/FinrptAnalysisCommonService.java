package kd.laver.dfa.business.fin;

import java.util.Date;

/**
 * 财报分析公共服务
 *
 */
public interface FinrptAnalysisCommonService {

	/**
	 * 有指标值的最新报告期
	 * @return 无数据时为 null
	 */
	Date getLatestReportDate();

}
