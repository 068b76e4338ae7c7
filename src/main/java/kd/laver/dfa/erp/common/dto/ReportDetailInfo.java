/*
 * Holds one generated report for display: its names in both languages, status, framework id,
 * generation request, Markdown bodies and timestamps. Every field is a nullable wrapper or
 * reference, with no defaults and no checks.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 报告详情
 *
 */
public class ReportDetailInfo implements Serializable {

	/**
	 * Fixed so that Java serialization keeps accepting stored or sent instances as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String reportName;
	private String reportNameEn;
	/** IOStatus的值 */
	private String status;
	private Long rptFrameId;
	/** 报告参数 */
	private GenerateFiReportReqDTO param;
	/** 中文内容(Markdown) */
	private String content;
	/** 英文内容(Markdown) */
	private String contentEn;
	private Long createTime;
	private Long updateTime;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportNameEn() {
		return reportNameEn;
	}

	public void setReportNameEn(String reportNameEn) {
		this.reportNameEn = reportNameEn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getRptFrameId() {
		return rptFrameId;
	}

	public void setRptFrameId(Long rptFrameId) {
		this.rptFrameId = rptFrameId;
	}

	public GenerateFiReportReqDTO getParam() {
		return param;
	}

	public void setParam(GenerateFiReportReqDTO param) {
		this.param = param;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentEn() {
		return contentEn;
	}

	public void setContentEn(String contentEn) {
		this.contentEn = contentEn;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

}
