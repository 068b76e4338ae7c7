/*
 * Maps io_status column text to a status. Each value equals its constant name.
 */
package kd.laver.dfa.io.enums;

/**
 * IO处理状态(io_status)
 *
 */
public enum IOStatus {

	/** 处理中 */
	PROCESS("PROCESS"),
	/** 已完成 */
	COMPLETED("COMPLETED"),
	/** 失败 */
	FAIL("FAIL"),
	/** 已停止 */
	STOP("STOP");

	private final String value;

	IOStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 按值取状态，未知的值为 null
	 */
	public static IOStatus fromValue(String value) {
		// Exact, case-sensitive match. Null or unknown text returns null, and the toRecord methods
		// store that null as the record status.
		for (IOStatus status : values()) {
			if (status.value.equals(value)) {
				return status;
			}
		}
		return null;
	}

}
