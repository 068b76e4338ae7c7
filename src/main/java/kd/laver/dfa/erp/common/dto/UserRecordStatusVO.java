/*
 * Answer to a status query: the record id and type are echoed back together with the record's
 * status. All fields are nullable and are not checked.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 记录的完成状态
 *
 */
public class UserRecordStatusVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long recordId;
	private String type;
	/** IOStatus的值 */
	private String status;

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
