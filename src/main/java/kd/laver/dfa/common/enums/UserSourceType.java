/*
 * Names the two user sources, each with the string form that UserCtx returns as a user's source.
 */
package kd.laver.dfa.common.enums;

/**
 * 用户来源：默认（企业用户）或会员
 *
 */
public enum UserSourceType {

	/** 企业（默认）用户 */
	DEFAULT("default"),

	/** 会员用户，按会员权益计次 */
	MEMBER("member");

	private final String value;

	UserSourceType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
