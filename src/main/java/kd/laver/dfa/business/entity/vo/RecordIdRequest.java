/*
 * Serializable request carrying record ids as strings; the setter keeps the caller's list itself,
 * so later changes to that list show up here.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 按id取记录的请求
 *
 */
public class RecordIdRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 记录id(数字串) */
	private List<String> recordIds;

	public List<String> getRecordIds() {
		return recordIds;
	}

	public void setRecordIds(List<String> recordIds) {
		this.recordIds = recordIds;
	}

}
