package kd.laver.dfa.erp.business.user.license;

import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * 平台许可查询
 *
 */
public interface LicenseService {

	/**
	 * 用户是否分配了企业账号许可
	 */
	boolean hasLicenseForEa(long userId);

	/**
	 * 用户是否拥有许可特性(PFR、IWR)
	 */
	boolean hasLicenseFeature(long userId, LicenseRequiredType type);

}
