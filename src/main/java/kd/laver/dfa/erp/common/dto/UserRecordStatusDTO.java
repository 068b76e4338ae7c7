/*
 * Names one history record by id and type for a status query. UserRecordStatusVO answers it with
 * the same two fields plus a status.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 查询状态的记录
 *
 */
public class UserRecordStatusDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long recordId;
	private String type;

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

}
