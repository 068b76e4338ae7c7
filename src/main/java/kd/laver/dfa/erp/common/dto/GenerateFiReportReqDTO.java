/*
 * Serializable request holder for report generation, made up of the analysis framework id, an
 * optional report name, and the report parameters as code-name pairs. No defaults are applied
 * here, so any field that is not set stays null.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 生成报告的请求：分析框架与报告参数
 *
 */
public class GenerateFiReportReqDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分析框架id */
	private Long rptFrameId;
	/** 报告名称，空时取框架标题 */
	private String reportName;
	/** 本公司(核算组织) */
	private CodeName company;
	/** 周期类型 */
	private CodeName periodType;
	/** 报告期 */
	private CodeName period;
	/** 核算体系 */
	private CodeName acctSys;
	/** 会计政策 */
	private CodeName acctPolicy;
	/** 币别 */
	private CodeName currency;
	/** 金额单位 */
	private CodeName amountUnit;

	public Long getRptFrameId() {
		return rptFrameId;
	}

	public void setRptFrameId(Long rptFrameId) {
		this.rptFrameId = rptFrameId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public CodeName getCompany() {
		return company;
	}

	public void setCompany(CodeName company) {
		this.company = company;
	}

	public CodeName getPeriodType() {
		return periodType;
	}

	public void setPeriodType(CodeName periodType) {
		this.periodType = periodType;
	}

	public CodeName getPeriod() {
		return period;
	}

	public void setPeriod(CodeName period) {
		this.period = period;
	}

	public CodeName getAcctSys() {
		return acctSys;
	}

	public void setAcctSys(CodeName acctSys) {
		this.acctSys = acctSys;
	}

	public CodeName getAcctPolicy() {
		return acctPolicy;
	}

	public void setAcctPolicy(CodeName acctPolicy) {
		this.acctPolicy = acctPolicy;
	}

	public CodeName getCurrency() {
		return currency;
	}

	public void setCurrency(CodeName currency) {
		this.currency = currency;
	}

	public CodeName getAmountUnit() {
		return amountUnit;
	}

	public void setAmountUnit(CodeName amountUnit) {
		this.amountUnit = amountUnit;
	}

}
