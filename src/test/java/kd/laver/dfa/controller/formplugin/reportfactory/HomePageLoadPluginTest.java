/*
 * Tests that the report factory home pages tell the client which application they belong to and
 * ask for any privacy agreement that is still unsigned. application reads the "application" entry
 * from the data of the first client action. child returns the page of the first child form. Before
 * each open, the signing state is set through PrivacyServiceImpl.executeAgreementAction, with true
 * for signed and false for unsigned.
 */
package kd.laver.dfa.controller.formplugin.reportfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

class HomePageLoadPluginTest extends HostTest {

	private static Object application(FormView view) {
		return ((Map<?, ?>) view.clientActions.get(0).get("data")).get("application");
	}

	private static FormView child(FormView view) {
		return Forms.page(view.children.get(0));
	}

	@Test
	void asksForTheMissingAgreementAndClosesWithoutIt() {
		PrivacyServiceImpl privacy = new PrivacyServiceImpl();
		// The user policy is set for user 4904, so the page is opened as that user.
		asUser(4904);
		privacy.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", false, null);
		privacy.executeAgreementAction("USER_PRIVACY_POLICY", false, null);
		// With both agreements unsigned, the admin tip opens. Closing it moves tabap to tabpageap1
		// and closes the home page.
		FormView page = open("dfa_reportfactory_home", null, null);
		assertEquals("PC_REPORT_FACTORY", application(page));
		assertEquals("dfa_signing_admin_tip", child(page).getEntityId());
		child(page).close();
		assertEquals("tabpageap1", page.controlStates.get("tabap").get("activeTab"));
		assertTrue(page.closed);

		privacy.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
		// With only the tenant agreement signed, the signing form opens. Returning "ok" before it
		// closes keeps the home page open.
		page = open("dfa_reportfactory_home", null, null);
		assertEquals("dfa_agreement_signing", child(page).getEntityId());
		child(page).returnDataToParent("ok");
		child(page).close();
		assertFalse(page.closed);

		privacy.executeAgreementAction("USER_PRIVACY_POLICY", true, null);
		// With both agreements signed, the page opens no child form.
		assertTrue(open("dfa_reportfactory_home", null, null).children.isEmpty());
	}

	@Test
	void otherHomePagesAskForNothing() {
		PrivacyServiceImpl privacy = new PrivacyServiceImpl();
		// The np and mobile pages open no child even while the tenant agreement is unsigned; the
		// mobile page reports MB_REPORT_FACTORY.
		privacy.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", false, null);
		FormView pc = open("dfa_reportfactory_home_np", null, null);
		assertEquals("PC_REPORT_FACTORY", application(pc));
		assertTrue(pc.children.isEmpty());
		FormView mobile = open("dfa_reportfactory_home_mb", null, null);
		assertEquals("MB_REPORT_FACTORY", application(mobile));
		assertTrue(mobile.children.isEmpty());
	}
}
