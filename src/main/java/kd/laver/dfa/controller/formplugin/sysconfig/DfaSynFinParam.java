/*
 * Holds the parameters for a financial report data request as plain string codes: report type,
 * organization, policy, accounting system, period, consolidation scheme and scope, amount unit and
 * currency. Every field starts as null and is set only through its setter.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

public class DfaSynFinParam {
	private String reportType;// 报表类型
	private String orgNumber;// 财务组织
	private String policyNumber;// 会计政策
	private String accountingSysNumber;// 会计体系
	private String cycleId;// 报表期间
	private String conSolidScheme;// 合并方案
	private String conSolidScope;// 合并范围
	private String amountUnitNumber;// 金额单位
	private String currencyNumber;// 币别

	/**
	 * The accessors only read and write their field, with no validation or trimming, so callers
	 * must supply well-formed codes themselves.
	 */
	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getOrgNumber() {
		return orgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		this.orgNumber = orgNumber;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	public String getAccountingSysNumber() {
		return accountingSysNumber;
	}

	public void setAccountingSysNumber(String accountingSysNumber) {
		this.accountingSysNumber = accountingSysNumber;
	}

	public String getCycleId() {
		return cycleId;
	}

	public void setCycleId(String cycleId) {
		this.cycleId = cycleId;
	}

	public String getConSolidScheme() {
		return conSolidScheme;
	}

	public void setConSolidScheme(String conSolidScheme) {
		this.conSolidScheme = conSolidScheme;
	}

	public String getConSolidScope() {
		return conSolidScope;
	}

	public void setConSolidScope(String conSolidScope) {
		this.conSolidScope = conSolidScope;
	}

	public String getAmountUnitNumber() {
		return amountUnitNumber;
	}

	public void setAmountUnitNumber(String amountUnitNumber) {
		this.amountUnitNumber = amountUnitNumber;
	}

	public String getCurrencyNumber() {
		return currencyNumber;
	}

	public void setCurrencyNumber(String currencyNumber) {
		this.currencyNumber = currencyNumber;
	}

}
