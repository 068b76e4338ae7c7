/*
 * Checks that the home page, opened without isOpenWindow, opens one copy of itself in a new window
 * with isOpenWindow true and then closes itself. A page opened with that flag already set stays
 * open and opens nothing, so the relaunch happens only once.
 */
package kd.laver.dfa.controller.formplugin.homepage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class HomePageShowPluginTest extends HostTest {

	@Test
	void opensItselfOnceInANewWindow() {
		FormView first = open("dfa_homepage_ee", null, null);
		// The first page only relaunches; it is closed right after opening its one child.
		assertTrue(first.closed);
		assertEquals(1, first.children.size());
		FormView window = Forms.page(first.children.get(0));
		assertEquals(ShowType.NewWindow, window.getFormShowParameter().getOpenStyle().getShowType());
		assertEquals(true, window.getFormShowParameter().getCustomParam("isOpenWindow"));
		assertFalse(window.closed);
		assertTrue(window.children.isEmpty());

		assertFalse(open("dfa_homepage_ee", null, Map.of("isOpenWindow", true)).closed);
	}
}
