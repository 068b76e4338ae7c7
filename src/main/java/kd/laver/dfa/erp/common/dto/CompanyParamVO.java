/*
 * Serializable carrier pairing one data source type with its list of companies as code-name pairs.
 * Nothing is validated, and either field may be null.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * “本公司”选项：框架数据来源类型下的核算组织
 *
 */
public class CompanyParamVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataSrcType;
	private List<CodeName> companyList;

	public String getDataSrcType() {
		return dataSrcType;
	}

	public void setDataSrcType(String dataSrcType) {
		this.dataSrcType = dataSrcType;
	}

	public List<CodeName> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(List<CodeName> companyList) {
		this.companyList = companyList;
	}

}
