/*
 * Checks that opening dfa_new_entrance for a user without a licence shows the refusal message,
 * sends no client actions and closes the form.
 */
package kd.laver.dfa.controller.formplugin.newentrance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.laver.dfa.HostTest;

class ToNewDfaeeFormPluginTest extends HostTest {

	@Test
	void withoutALicenceItRefusesAndCloses() {
		FormView view = open("dfa_new_entrance", null, null);
		assertEquals("该用户没有许可", lastMessage(view));
		assertTrue(view.clientActions.isEmpty());
		assertTrue(view.closed);
	}
}
