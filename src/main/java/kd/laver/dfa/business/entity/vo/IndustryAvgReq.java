/*
 * Request for company values of the listed indicators within one Shenwan industry at one report
 * date; the indicators are code-name pairs.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;
import kd.laver.dfa.common.entity.CodeName;

/**
 * 行业内公司指标查询：行业（申万）、报告期、指标
 *
 */
public class IndustryAvgReq {

	private String industryCode;
	private String reportDate;
	private List<CodeName> indicators;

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

	public List<CodeName> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<CodeName> indicators) {
		this.indicators = indicators;
	}
}
