package kd.laver.dfa.erp.common.enums;

/**
 * How a data-source environment links to the ERP: the value of dfa_datasource_env.srctype (and
 * dfa_rpt_dimension.datasrctype).
 */
public enum EnvLinkeTypeEnum {

	/** 星空旗舰版 */
	XK_FLAGSHIP("0"),
	/** 金蝶星空企业版（原K3Cloud） */
	XK_ENTERPRISE("1");

	private final String typeVal;

	EnvLinkeTypeEnum(String typeVal) {
		this.typeVal = typeVal;
	}

	public String getTypeVal() {
		return typeVal;
	}
}
