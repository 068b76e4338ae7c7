/*
 * One entry of a user's history (a report, an analysis or a comparison) with its session, creation
 * time, status and a detail object. The class of the detail depends on the type.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 用户历史记录：报告或财报分析、财报对比记录
 *
 */
public class UserRecordVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long recordId;
	private String sessionId;
	/** fiReport、finRptAnalysis、finRptCompare */
	private String type;
	/** 报告为ReportInfo，分析、对比记录为IOScenarioUserRecord */
	private Object detail;
	private Long createTime;
	/** IOStatus的值 */
	private String status;

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The field is declared as Object and the setter accepts any value, so callers must check type
	 * before they cast it.
	 */
	public Object getDetail() {
		return detail;
	}

	public void setDetail(Object detail) {
		this.detail = detail;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
