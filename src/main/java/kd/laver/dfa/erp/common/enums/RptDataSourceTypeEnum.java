/*
 * Stored source values: "2" for manual import, and "0" and "1" matching EnvLinkeTypeEnum.
 */
package kd.laver.dfa.erp.common.enums;

/**
 * 财务报表数据来源，值为 source_type 字段的存储值；星空来源的值与数据源环境的 srctype 一致
 *
 */
public enum RptDataSourceTypeEnum {

	MANUAL_IMPORT("2"),
	XK_FLAGSHIP("0"),
	XK_ENTERPRISE("1");

	private final String val;

	RptDataSourceTypeEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
