package kd.laver.dfa.erp.common.dto;

import java.util.List;

/**
 * Query of the general-ledger balances of an org and period ("yyyy-MM"), for some accounts and amount types (AmountTypeEnum numbers); an empty list takes all.
 */
public class GLBalanceDataQueryDTO {

	private String orgNumber;
	private String period;
	private List<String> accountNumbers;
	private List<String> amountTypes;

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

	public List<String> getAccountNumbers() {
		return accountNumbers;
	}

	public void setAccountNumbers(List<String> accountNumbers) {
		this.accountNumbers = accountNumbers;
	}

	public List<String> getAmountTypes() {
		return amountTypes;
	}

	public void setAmountTypes(List<String> amountTypes) {
		this.amountTypes = amountTypes;
	}
}
