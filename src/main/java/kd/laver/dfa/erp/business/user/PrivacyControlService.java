package kd.laver.dfa.erp.business.user;

/**
 * 隐私协议访问控制
 *
 */
public interface PrivacyControlService {

	/**
	 * 需要协议时，租户或用户未签署则抛出AgreementException(TENANT/USER)
	 */
	void checkAccess(Boolean agreeRequired);

}
