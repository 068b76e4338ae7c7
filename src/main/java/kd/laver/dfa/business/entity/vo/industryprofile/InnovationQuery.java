/*
 * Input for the R&D spending figures: one industry code and one report date, neither checked here
 * for null or format.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

/**
 * 行业创新查询：行业（申万）、报告期 yyyy-MM-dd
 *
 */
public class InnovationQuery {

	private String industryCode;
	private String reportDate;

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
}
