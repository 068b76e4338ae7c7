/*
 * Request to rename a report: reportId picks the report and reportName is the new name. Neither
 * field is checked here for null or blank.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 修改报告名称
 *
 */
public class ReportModifyReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long reportId;
	private String reportName;

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

}
