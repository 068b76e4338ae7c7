package kd.laver.dfa.erp.business.user.license;

/**
 * 试用权益(加密存放于dfa_trial_config)
 *
 */
public interface TrialLicenseService {

	/**
	 * 解密输入的权益，写入激活时间，返回明文JSON
	 */
	String setTrialActiveTime(String encryptedEquity);

	/**
	 * 已存权益的明文JSON，没有或不能解密时为空串
	 */
	String getDecryptedEquityJsonString();

	/**
	 * 已存权益是否在试用期内
	 */
	boolean isTrialValid();

}
