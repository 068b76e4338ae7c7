package kd.laver.dfa.erp.business.user;

import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * 用户许可校验
 *
 */
public interface UserAccessFacade {

	/**
	 * 用户没有所需许可(也没有有效试用权益)时抛出LicenseException
	 */
	void checkAccess(String userId, LicenseRequiredType licenseRequiredType);

}
