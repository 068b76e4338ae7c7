/*
 * Query of report periods, keyed by a framework id and a company code. Both fields are nullable
 * and are not checked here.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 报告期查询
 *
 */
public class ReportPeriodReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long rptFrameId;
	private String companyCode;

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

}
