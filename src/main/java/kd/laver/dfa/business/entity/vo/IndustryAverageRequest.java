/*
 * Query for one indicator's average within an industry of the China Securities Regulatory
 * Commission classification at a report date. The indicator is chosen by id and also carries its
 * name.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 行业均值查询（证监会行业）
 *
 */
public class IndustryAverageRequest {

	/**
	 * The report date is kept as text; this class sets no format for it.
	 */
	private String reportDate;
	private Long indicatorId;
	private String industryCode;
	private String indicatorName;

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public Long getIndicatorId() {
		return indicatorId;
	}

	public void setIndicatorId(Long indicatorId) {
		this.indicatorId = indicatorId;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}
}
