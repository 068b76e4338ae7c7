/*
 * Names the missing agreement; AgreementException carries it, with TENANT checked before USER.
 */
package kd.laver.dfa.erp.business.user.type;

/**
 * 需要签署的协议：租户隐私协议、用户隐私协议
 *
 */
public enum AgreeRequiredType {

	TENANT,
	USER

}
