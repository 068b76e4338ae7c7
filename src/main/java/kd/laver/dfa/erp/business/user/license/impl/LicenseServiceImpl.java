/*
 * Asks the platform license helper whether a user holds a license group. EA uses a fixed group,
 * and the other types use "dfa_" plus the lower-cased enum name, so PFR checks "dfa_pfr".
 */
package kd.laver.dfa.erp.business.user.license.impl;

import kd.bos.license.LicenseServiceHelper;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class LicenseServiceImpl implements LicenseService {

	private static final String LICENSE_GROUP_EA = "dfa_ea";

	@Override
	public boolean hasLicenseForEa(long userId) {
		return LicenseServiceHelper.checkUserLicense(userId, LICENSE_GROUP_EA);
	}

	@Override
	public boolean hasLicenseFeature(long userId, LicenseRequiredType type) {
		return LicenseServiceHelper.checkUserLicense(userId, "dfa_" + type.name().toLowerCase());
	}

}
