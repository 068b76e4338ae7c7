/*
 * Checks that the language controller lists the choices with the current one marked. It also
 * checks that switching stores the choice for the current user, so getCurrentLang and the session
 * language follow it.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.session.SessionManager;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.controller.openapi.vo.LanguageVO;

class LanguageControllerTest extends HostTest {

	@Test
	void switchedLanguageIsStoredSelectedAndCurrent() {
		LanguageController controller = new LanguageController();
		List<LanguageVO> before = controller.getAll().getData();
		// The follow-system entry comes first and is selected while the user has made no choice.
		assertEquals("follow-system", before.get(0).getNumber());
		assertTrue(before.get(0).getSelected());
		assertEquals(3, before.size());

		controller.switchLang("en_US");

		assertEquals("en_US", controller.getCurrentLang().getData());
		List<LanguageVO> after = controller.getAll().getData();
		assertEquals(false, after.get(0).getSelected());
		assertTrue(after.stream().anyMatch(l -> l.getNumber().equals("en_US") && l.getSelected()));
		// Switches back so that the default user's stored language does not carry into other
		// tests.
		controller.switchLang("zh_CN");
	}

	@Test
	void aUserWithoutARecordSwitchesAndFollowingTheSystemSetsTheDefault() {
		// User 4301 has no stored language record, so this covers a switch made without an
		// existing record.
		asUser(4301);
		LanguageController controller = new LanguageController();
		controller.switchLang("en_US");
		assertEquals("en_US", controller.getCurrentLang().getData());
		controller.switchLang("follow-system");
		assertTrue(controller.getAll().getData().get(0).getSelected());
		// Following the system puts zh_CN into the session's language value.
		assertEquals("zh_CN", SessionManager.getSessionValue(RequestContext.get().getGlobalSessionId(), "language"));
	}
}
