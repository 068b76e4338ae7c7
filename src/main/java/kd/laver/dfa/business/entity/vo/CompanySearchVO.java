/*
 * Code and name of the company that prepares the financial statements, as a serializable pair.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * 本公司（财务报表的编制组织）
 *
 */
public class CompanySearchVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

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

}
