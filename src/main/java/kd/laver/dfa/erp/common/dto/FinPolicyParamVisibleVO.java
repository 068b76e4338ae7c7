/*
 * Four independent visibility flags. They are primitive booleans, so a new instance reports every
 * field as hidden until a setter turns it on.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 财务政策参数是否可见
 *
 */
public class FinPolicyParamVisibleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean acctSysVisible;
	private boolean acctPolicyVisible;
	private boolean currencyVisible;
	private boolean amountUnitVisible;

	public boolean isAcctSysVisible() {
		return acctSysVisible;
	}

	public void setAcctSysVisible(boolean acctSysVisible) {
		this.acctSysVisible = acctSysVisible;
	}

	public boolean isAcctPolicyVisible() {
		return acctPolicyVisible;
	}

	public void setAcctPolicyVisible(boolean acctPolicyVisible) {
		this.acctPolicyVisible = acctPolicyVisible;
	}

	public boolean isCurrencyVisible() {
		return currencyVisible;
	}

	public void setCurrencyVisible(boolean currencyVisible) {
		this.currencyVisible = currencyVisible;
	}

	public boolean isAmountUnitVisible() {
		return amountUnitVisible;
	}

	public void setAmountUnitVisible(boolean amountUnitVisible) {
		this.amountUnitVisible = amountUnitVisible;
	}

}
