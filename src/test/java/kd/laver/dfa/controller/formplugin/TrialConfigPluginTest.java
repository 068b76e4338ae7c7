/*
 * Checks that the trial configuration form saves nothing when no vendor key is configured: an
 * empty save and a JSON entry are both refused with messages, no row reaches the store, encryption
 * throws, and the list's get button reports nothing.
 */
package kd.laver.dfa.controller.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.secret.SecretUtil;

class TrialConfigPluginTest extends HostTest {

	@Test
	void nothingIsSavedWithoutTheVendorKey() {
		FormView view = open("dfa_trial_config", null, null);
		view.click("save");
		assertEquals("Please add data first", lastMessage(view));
		view.getModel().setValue("trialequityinfo_tag", "{\"trialDays\":30}");
		view.click("save");
		assertEquals("输入不符合规范", lastMessage(view));
		assertEquals(0, Store.rows("dfa_trial_config").size());
		// With no key available, encryption itself fails with IllegalStateException, the same
		// condition the refused entry above runs into.
		assertThrows(IllegalStateException.class, () -> SecretUtil.encrypt("{}"));

		FormView list = open(Forms.LIST_FORM, null, Map.of("billFormId", "dfa_trial_config"));
		list.itemClick("toolbarap", "get");
		assertEquals("", lastMessage(list));
	}
}
