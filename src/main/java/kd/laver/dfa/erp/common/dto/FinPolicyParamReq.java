/*
 * Serializable request holder for a framework id and three codes. rptFrameId is a boxed Long, so
 * it stays null when unset, and no field is checked or defaulted here.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 财务政策参数查询，非空的编码参与过滤
 *
 */
public class FinPolicyParamReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long rptFrameId;
	private String companyCode;
	private String acctSysCode;
	private String acctPolicyCode;

	public Long getRptFrameId() {
		return rptFrameId;
	}

	public void setRptFrameId(Long rptFrameId) {
		this.rptFrameId = rptFrameId;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getAcctSysCode() {
		return acctSysCode;
	}

	public void setAcctSysCode(String acctSysCode) {
		this.acctSysCode = acctSysCode;
	}

	public String getAcctPolicyCode() {
		return acctPolicyCode;
	}

	public void setAcctPolicyCode(String acctPolicyCode) {
		this.acctPolicyCode = acctPolicyCode;
	}

}
