/*
 * Serializable period entry, filled by IbaCommonServiceImpl.getReportDate with a date and a name
 * made of the year plus a period label, e.g. 2024-12-31 with 2024年报.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * 报告期：日期（yyyy-MM-dd）与名称（如2024年报）
 *
 */
public class ReportDateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reportDate;
	private String name;

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
