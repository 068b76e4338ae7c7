/*
 * Report date and indicators for comparing first-level Shenwan industries; the request names no
 * industry code.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;
import kd.laver.dfa.common.entity.CodeName;

/**
 * 行业比较查询：报告期、指标（比较申万一级行业）
 *
 */
public class IndustryCompareReq {

	private String reportDate;
	private List<CodeName> indicators;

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
