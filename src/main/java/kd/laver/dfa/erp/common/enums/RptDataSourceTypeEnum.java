package kd.laver.dfa.erp.common.enums;

/**
 * 财务报表数据来源，值为 source_type 字段的存储值
 *
 */
public enum RptDataSourceTypeEnum {

	MANUAL_IMPORT("MANUAL_IMPORT"),
	XK_FLAGSHIP("XK_FLAGSHIP"),
	XK_ENTERPRISE("XK_ENTERPRISE");

	private final String val;

	RptDataSourceTypeEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
