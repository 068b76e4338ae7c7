/*
 * Holds one amount of a ledger balance row for an organization, period and account.
 * getAcctBalanceTable builds a list of these from "balances" rows, matching JSON keys to property
 * names.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.math.BigDecimal;

/**
 * One amount of a general-ledger balance row of the ERP.
 */
public class BalanceResp {

	private String orgNumber;
	private String period;
	private String accountNumber;
	private String accountName;
	/**
	 * The kind of amount, as a string that is not checked against any enum here.
	 */
	private String amountType;
	/**
	 * BigDecimal keeps the ERP's decimal amount exact, without floating-point rounding. It stays
	 * null when the row lacks the key.
	 */
	private BigDecimal amount;

	public String getOrgNumber() {
		return orgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		this.orgNumber = orgNumber;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAmountType() {
		return amountType;
	}

	public void setAmountType(String amountType) {
		this.amountType = amountType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
