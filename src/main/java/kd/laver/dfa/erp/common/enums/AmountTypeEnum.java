/*
 * Lists the six amount kinds of a balance row, each with a lower-case code and a Chinese label.
 */
package kd.laver.dfa.erp.common.enums;

/**
 * Amount kinds of a general-ledger balance row.
 */
public enum AmountTypeEnum {

	BEGIN_BALANCE("beginbalance", "期初余额"),
	DEBIT("debit", "本期借方"),
	CREDIT("credit", "本期贷方"),
	YEAR_DEBIT("yeardebit", "本年累计借方"),
	YEAR_CREDIT("yearcredit", "本年累计贷方"),
	END_BALANCE("endbalance", "期末余额");

	/**
	 * There is no lookup by code here, so callers match it against values().
	 */
	private final String amountNumber;
	private final String amountName;

	AmountTypeEnum(String amountNumber, String amountName) {
		this.amountNumber = amountNumber;
		this.amountName = amountName;
	}

	public String getAmountNumber() {
		return amountNumber;
	}

	public String getAmountName() {
		return amountName;
	}
}
