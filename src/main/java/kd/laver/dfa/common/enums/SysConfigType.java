/*
 * Lists the kinds of system configuration entry, each tied to the string stored in the config's
 * type field.
 */
package kd.laver.dfa.common.enums;

/**
 * 系统配置类型，值与系统配置表单字段type的下拉值一致
 *
 */
public enum SysConfigType {

	TEXT("text"),
	ENCRYPT("encrypt"),
	SWITCH("switch");

	/**
	 * SysConfigServiceHelper compares this string with a config row's type to decide whether to
	 * decrypt.
	 */
	private final String value;

	SysConfigType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
