package kd.laver.dfa.erp.common.enums;

/**
 * Kind of a data-source environment: the value of dfa_datasource_env.envtype.
 */
public enum DataSourceEnvTypeEnum {

	/** 金蝶星空 */
	XK("XK");

	private final String envType;

	DataSourceEnvTypeEnum(String envType) {
		this.envType = envType;
	}

	public String getEnvType() {
		return envType;
	}
}
