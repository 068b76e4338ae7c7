/*
 * Decides whether a user may proceed for a license type. A null type falls back to the
 * constructor's default, which is itself EA when null. EA is checked against the
 * enterprise-account license, and any other type against its matching feature license. A valid
 * stored trial lets any type pass; otherwise a LicenseException carries the type that was checked.
 */
package kd.laver.dfa.erp.business.user.impl;

import kd.laver.dfa.erp.business.user.UserAccessFacade;
import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.LicenseServiceImpl;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class UserAccessFacadeImpl implements UserAccessFacade {

	private final LicenseRequiredType defaultType;

	private final LicenseService licenseService = new LicenseServiceImpl();

	private final TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();

	/**
	 * @param defaultType 未指定类型时校验的许可，为空则为EA
	 */
	public UserAccessFacadeImpl(LicenseRequiredType defaultType) {
		this.defaultType = defaultType == null ? LicenseRequiredType.EA : defaultType;
	}

	@Override
	public void checkAccess(String userId, LicenseRequiredType licenseRequiredType) {
		LicenseRequiredType type = licenseRequiredType == null ? defaultType : licenseRequiredType;
		// userId must be a decimal long, or parseLong throws NumberFormatException before any
		// license is checked.
		long uid = Long.parseLong(userId);
		boolean licensed = type == LicenseRequiredType.EA ? licenseService.hasLicenseForEa(uid) : licenseService.hasLicenseFeature(uid, type);
		if (!licensed && !trialLicenseService.isTrialValid()) {
			throw new LicenseException(type);
		}
	}

}
