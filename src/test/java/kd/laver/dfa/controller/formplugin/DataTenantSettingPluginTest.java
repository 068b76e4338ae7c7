/*
 * Exercises the tenant privacy form through the inherited open and asUser helpers. Each test first
 * sets the tenant agreement directly through PrivacyServiceImpl.executeAgreementAction, so it
 * starts from a known state. The first test signs and then withdraws as the default user, checking
 * both the form model and the service. The other two switch to user 4301 and expect the submit
 * controls disabled and a withdraw click to leave the agreement signed.
 */
package kd.laver.dfa.controller.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

class DataTenantSettingPluginTest extends HostTest {

	@Test
	void administratorSignsAndWithdrawsTheTenantAgreement() {
		// Passing false leaves the agreement unsigned, so the submit button is expected to start
		// enabled whatever an earlier test did.
		new PrivacyServiceImpl().executeAgreementAction("TENANT_PRIVACY_AGREEMENT", false, null);
		FormView view = open("dfa_tenant_privacy", null, null);
		assertEquals(true, view.controlStates.get("submit").get("enabled"));

		view.click("submit");
		assertEquals(true, view.getModel().getValue("boxsign"));
		// The sign date text embeds the signer name and a yyyy-MM-dd HH:mm:ss timestamp that
		// changes per run, so it is matched by pattern rather than by equality.
		assertTrue(((String) view.getModel().getValue("signdate")).matches("Administrator于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d签署协议"));
		assertEquals(false, view.controlStates.get("submit").get("enabled"));
		assertTrue(new PrivacyServiceImpl().isTenantAgreed());

		view.click("cancel");
		assertEquals(false, view.getModel().getValue("boxsign"));
		assertEquals(false, new PrivacyServiceImpl().isTenantAgreed());
	}

	@Test
	void nonAdministratorCannotSubmit() {
		new PrivacyServiceImpl().executeAgreementAction("TENANT_PRIVACY_AGREEMENT", false, null);
		asUser(4301);
		FormView view = open("dfa_tenant_privacy", null, null);
		assertEquals(false, view.controlStates.get("submit").get("enabled"));
		assertEquals(false, view.controlStates.get("saveconnectmsg").get("enabled"));
	}

	@Test
	void nonAdministratorCannotWithdraw() {
		// This test starts from a signed agreement, so a withdraw that took effect would show up
		// in both assertions below.
		new PrivacyServiceImpl().executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
		asUser(4301);
		FormView view = open("dfa_tenant_privacy", null, null);
		view.click("cancel");
		assertTrue(new PrivacyServiceImpl().isTenantAgreed());
		assertEquals(true, view.getModel().getValue("boxsign"));
	}
}
