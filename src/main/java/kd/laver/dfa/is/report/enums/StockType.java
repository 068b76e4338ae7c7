/*
 * Lists stock markets by the type string the market data service uses. @JsonValue makes Jackson
 * write that string instead of the constant name.
 */
package kd.laver.dfa.is.report.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 股票类型，值为行情数据服务中的类型
 *
 */
public enum StockType {

	/** A股 */
	A_SHARES("a-shares"),
	/** 三板 */
	THREE_SHARES("three-shares"),
	/** 港股 */
	HK_SHARES("hk-shares"),
	/** 美股 */
	US_SHARES("us-shares");

	private final String value;

	StockType(String value) {
		this.value = value;
	}

	@JsonValue
	public String getValue() {
		return value;
	}

	/**
	 * 按值取类型，未知的值为 null
	 */
	public static StockType fromValue(String value) {
		for (StockType stockType : values()) {
			// Exact, case-sensitive match. Null or unknown text gives null.
			if (stockType.value.equals(value)) {
				return stockType;
			}
		}
		return null;
	}

}
