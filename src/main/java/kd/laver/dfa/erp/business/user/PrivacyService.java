package kd.laver.dfa.erp.business.user;

/**
 * 隐私协议(租户、用户)的签署记录
 *
 */
public interface PrivacyService {

	/**
	 * 记录一次签署或撤销
	 *
	 * @param agreementType TENANT_PRIVACY_AGREEMENT 或 USER_PRIVACY_POLICY
	 * @param agree         true 签署，false 撤销
	 * @param phone         签署时验证的手机号，可为空
	 * @return 是否记录成功
	 */
	boolean executeAgreementAction(String agreementType, boolean agree, String phone);

	/**
	 * 当前租户是否已签署租户隐私协议
	 */
	boolean isTenantAgreed();

	/**
	 * 当前用户是否已签署用户隐私协议
	 */
	boolean isUserAgreed();

	/**
	 * 当前租户的租户隐私协议签署记录：{status, errMsg, data:[{signOperation, signTime, phone, userId}]}
	 */
	String getTenantPrivacyAgreeRecords();

}
