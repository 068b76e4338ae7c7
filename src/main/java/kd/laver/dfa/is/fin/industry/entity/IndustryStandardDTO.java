/*
 * Carries one node of an industry classification standard as plain fields: its own id, name and
 * code, its parent by both id and code, and its level, type, full name and long code. Nothing here
 * checks that parentId and parentCode name the same node.
 */
package kd.laver.dfa.is.fin.industry.entity;

/**
 * 行业分类标准节点
 *
 */
public class IndustryStandardDTO {

	/**
	 * Primitive longs default to 0, so an unset id and an unset parentId both read 0.
	 */
	private long id;
	private long parentId;
	private String name;
	private String code;
	/**
	 * Primitive int, reading 0 until set.
	 */
	private int codeLevel;
	private String parentCode;
	private String type;
	private String fullName;
	private String longCode;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCodeLevel() {
		return codeLevel;
	}

	public void setCodeLevel(int codeLevel) {
		this.codeLevel = codeLevel;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLongCode() {
		return longCode;
	}

	public void setLongCode(String longCode) {
		this.longCode = longCode;
	}

}
