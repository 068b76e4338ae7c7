/*
 * Enforces privacy agreements before access. A null or false flag skips the check; otherwise the
 * tenant agreement is checked before the user's, so a tenant without agreement reports TENANT even
 * when the user has also not agreed.
 */
package kd.laver.dfa.erp.business.user.impl;

import kd.laver.dfa.erp.business.user.PrivacyControlService;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.exception.AgreementException;
import kd.laver.dfa.erp.business.user.type.AgreeRequiredType;

public class PrivacyControlServiceImpl implements PrivacyControlService {

	private final PrivacyService privacyService = new PrivacyServiceImpl();

	@Override
	public void checkAccess(Boolean agreeRequired) {
		if (!Boolean.TRUE.equals(agreeRequired)) {
			return;
		}
		if (!privacyService.isTenantAgreed()) {
			throw new AgreementException(AgreeRequiredType.TENANT);
		}
		if (!privacyService.isUserAgreed()) {
			throw new AgreementException(AgreeRequiredType.USER);
		}
	}

}
