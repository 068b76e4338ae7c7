/*
 * Tree node of the China Securities Regulatory Commission industry classification; children nest
 * the same type, so a category node holds its industries.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 证监会行业：门类及其下的行业
 *
 */
public class IndustryInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	/**
	 * Null until set, so a node without children may have null here rather than an empty list.
	 */
	private List<IndustryInfoVO> children;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IndustryInfoVO> getChildren() {
		return children;
	}

	public void setChildren(List<IndustryInfoVO> children) {
		this.children = children;
	}

}
