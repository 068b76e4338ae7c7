/*
 * Holds one company's default query choices as a plain bean: organization, accounting policy and
 * system, cycle, amount unit, currency and report type. The getter and setter names give the JSON
 * property names, so renaming one changes the stored text.
 */
package kd.laver.dfa.erp.common.dto;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.common.enums.FinReportType;

/**
 * Default query parameters of one company (benchmark analysis), stored as JSON text; Jackson and fastjson read each other's text (same property names, the enum by name).
 */
public class QueryParamConfig {

	private CodeName ipoOrg;
	private CodeName acctPolicy;
	private CodeName acctSys;
	private String cycle;
	private CodeName amountUnit;
	private CodeName currency;
	/**
	 * Written as the constant name, so MERGE appears as "MERGE" in the text and not as its stored
	 * value "2". Renaming a constant stops older text from reading back.
	 */
	private FinReportType reportType;

	public CodeName getIpoOrg() {
		return ipoOrg;
	}

	public void setIpoOrg(CodeName ipoOrg) {
		this.ipoOrg = ipoOrg;
	}

	public CodeName getAcctPolicy() {
		return acctPolicy;
	}

	public void setAcctPolicy(CodeName acctPolicy) {
		this.acctPolicy = acctPolicy;
	}

	public CodeName getAcctSys() {
		return acctSys;
	}

	public void setAcctSys(CodeName acctSys) {
		this.acctSys = acctSys;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public CodeName getAmountUnit() {
		return amountUnit;
	}

	public void setAmountUnit(CodeName amountUnit) {
		this.amountUnit = amountUnit;
	}

	public CodeName getCurrency() {
		return currency;
	}

	public void setCurrency(CodeName currency) {
		this.currency = currency;
	}

	public FinReportType getReportType() {
		return reportType;
	}

	public void setReportType(FinReportType reportType) {
		this.reportType = reportType;
	}
}
