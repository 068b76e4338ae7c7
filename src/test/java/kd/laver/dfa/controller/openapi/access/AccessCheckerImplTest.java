/*
 * Checks the order in which the access checker refuses a chat command. The tenant privacy
 * agreement is checked first, then the user privacy policy, and only then the licence, whose error
 * code depends on the command type.
 */
package kd.laver.dfa.controller.openapi.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.chat.command.ChatCommand;
import kd.laver.dfa.erp.business.permisson.CheckFRFPermissionService;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

class AccessCheckerImplTest extends HostTest {

	/**
	 * Checks a command of the given type with no permission items and returns the error code.
	 */
	private static String code(ChatCommand.Type type) {
		ChatCommand command = new ChatCommand();
		command.setType(type);
		return new AccessCheckerImpl().check(LicenseRequiredFetcher.byChatCommand(command), null).getErrorCode();
	}

	@Test
	void agreementsComeBeforeTheLicenceWhichIsRefusedByType() {
		PrivacyServiceImpl privacy = new PrivacyServiceImpl();
		asUser(4101);
		privacy.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", false, null);
		// Without the tenant agreement the code is 1200. With it but without the user policy the
		// code is 1201, and with both, plain chat passes with 1000.
		assertEquals("1200", code(ChatCommand.Type.CHAT));
		privacy.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
		assertEquals("1201", code(ChatCommand.Type.CHAT));
		privacy.executeAgreementAction("USER_PRIVACY_POLICY", true, null);
		assertEquals("1000", code(ChatCommand.Type.CHAT));
		// Asking for REPORT_GEN under the EA licence type is refused with 1100.
		assertEquals("1100", new AccessCheckerImpl().check(LicenseRequiredType.EA, new String[]{CheckFRFPermissionService.REPORT_GEN}).getErrorCode());
		// The report-generation and rewrite commands share code 1001, while the HTML report gives
		// 1002.
		assertEquals("1001", code(ChatCommand.Type.FRF_GENREPORT));
		assertEquals("1001", code(ChatCommand.Type.FRF_AIREWRITE));
		assertEquals("1002", code(ChatCommand.Type.FRF_GENREPORTHTML));
		// A null command needs no licence, so the check passes with 1000.
		assertEquals("1000", new AccessCheckerImpl().check(LicenseRequiredFetcher.byChatCommand(null), null).getErrorCode());
		assertNull(LicenseRequiredFetcher.byChatCommand(null));
	}
}
