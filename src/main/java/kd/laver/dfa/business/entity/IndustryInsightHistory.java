/*
 * Plain bean for a stored industry-insight query: the owner user, the insight type, the query kept
 * as JSON text and the time of the last change. It does not implement Serializable, unlike the
 * view objects beside it.
 */
package kd.laver.dfa.business.entity;

import java.util.Date;

/**
 * 行业洞察查询记录（每个用户每种类型一条）
 *
 */
public class IndustryInsightHistory {

	private Long id;
	private Long userId;
	private String type;
	/**
	 * Kept as raw JSON text; this class does not parse it.
	 */
	private String queryJson;
	private Date modifyTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQueryJson() {
		return queryJson;
	}

	public void setQueryJson(String queryJson) {
		this.queryJson = queryJson;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

}
