/*
 * Saves dfa_sysconfig records through the form and reads them back through SysConfigServiceHelper.
 * Text values are trimmed, encrypt values are encoded once, and switch values are stored as text.
 * save pads the code with spaces, so the later lookup by bare code succeeds only if the code is
 * trimmed. reopen loads an existing record by primary key.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import kd.bos.encrypt.Encrypters;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;

class DfaSysConfigPluginTest extends HostTest {

	private static FormView reopen(Object pkId) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("dfa_sysconfig");
		return Forms.open(parameter, null, pkId);
	}

	private static FormView save(String code, String type, String field, Object value) {
		FormView view = open("dfa_sysconfig", null, null);
		view.getModel().setValue("code", " " + code + " ");
		view.getModel().setValue("desc", "d");
		view.getModel().setValue("type", type);
		view.getModel().setValue(field, value);
		view.click("save");
		return view;
	}

	@Test
	void textIsTrimmedAndReadableAfterSave() {
		// Reads t_url before it exists, so the later read must see the value saved in between.
		SysConfigServiceHelper.getConfigValue("t_url");
		save("t_url", "text", "textvalue", "  http://x  ");
		assertEquals("http://x", SysConfigServiceHelper.getConfigValue("t_url"));
	}

	@Test
	void encryptedValueIsEncodedOnceAcrossReopenedSaves() {
		FormView view = save("t_secret", "encrypt", "encryptvalue", "pw");
		// The value field holds the encoded text, which Encrypters.decode turns back into pw.
		String stored = (String) view.getModel().getValue("value");
		assertNotEquals("pw", stored);
		assertEquals("pw", Encrypters.decode(stored));

		// Saving the reopened record without changes must not encode the stored text again, so
		// encryptvalue still equals it and lookup still returns pw.
		FormView reopened = reopen(view.getModel().getDataEntity().getPkValue());
		reopened.click("save");
		assertEquals(stored, reopened.getModel().getValue("encryptvalue"));
		assertEquals("pw", SysConfigServiceHelper.getConfigValue("t_secret"));
	}

	@Test
	void switchIsStoredAsText() {
		FormView view = save("t_switch", "switch", "switch", true);
		// true is stored as the string "true" in value, and textvalue is left empty. An unknown
		// code returns the default given.
		assertEquals("true", view.getModel().getValue("value"));
		assertEquals("", view.getModel().getValue("textvalue"));
		assertEquals("fallback", SysConfigServiceHelper.getConfigValue("t_missing", "fallback"));
	}
}
