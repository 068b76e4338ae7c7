/*
 * Drives the agreement-signing form through the host's form API and checks its tips, control
 * states and outcome. send captures what is printed to standard output while the send button is
 * clicked and extracts the six-digit code, so the first test can answer with the real code. That
 * test goes from a rejected phone through a wrong code to a signed agreement. The second checks
 * the tips for an empty phone, a bad format, a missing code and a code entered without sending
 * one.
 */
package kd.laver.dfa.controller.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

class AgreementSigningPluginTest extends HostTest {

	/** Clicks send and answers the code written to the host log. */
	private static String send(FormView view) {
		// System.out is swapped for a buffer only around the click and restored in finally, so
		// later output is not captured even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			view.click("sendphonecode");
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("验证码为(\\d{6})").matcher(log.toString());
		// Returns null when the output holds no six digits after 验证码为.
		return m.find() ? m.group(1) : null;
	}

	@Test
	void signingWithTheSmsCodeRecordsTheAgreementAndClosesWithOk() {
		// Runs as user 4201 instead of the administrator set by HostTest.
		asUser(4201);
		FormView parent = open("dfa_homepage_ee", null, java.util.Map.of("isOpenWindow", true));
		FormView view = open("dfa_agreement_signing", parent, null);
		assertEquals(false, view.controlStates.get("btnok").get("enabled"));

		view.getModel().setValue("phone", "13900000001");
		view.click("sendphonecode");
		assertEquals("暂只支持国内的手机号", lastMessage(view));

		view.getModel().setValue("phone", "+86-13900000001");
		String code = send(view);
		assertEquals("发送成功", lastMessage(view));
		assertEquals(false, view.controlStates.get("sendphonecode").get("visible"));
		assertEquals(59, view.controlStates.get("phonecountdownap").get("duration"));
		send(view);
		assertEquals("发送验证码过于频繁", lastMessage(view));

		view.getModel().setValue("checkboxfield", true);
		assertEquals(true, view.controlStates.get("btnok").get("enabled"));
		// Chooses a code that is sure to differ from the real one.
		view.getModel().setValue("verifyphonecode", code.equals("000000") ? "000001" : "000000");
		view.click("btnok");
		assertEquals("验证码不正确", lastMessage(view));
		// A rejected code must not record the agreement.
		assertFalse(new PrivacyServiceImpl().isUserAgreed());

		view.getModel().setValue("verifyphonecode", code);
		view.click("btnok");
		assertTrue(view.closed);
		assertEquals("ok", view.returnData);
		assertEquals("协议签署成功", lastMessage(parent));
		assertTrue(new PrivacyServiceImpl().isUserAgreed());
	}

	@Test
	void phoneAndCodeErrorsShowTheirTips() {
		FormView view = open("dfa_agreement_signing", null, null);
		view.click("sendphonecode");
		assertEquals("请输入手机号", lastMessage(view));
		view.getModel().setValue("phone", "+86-123");
		view.click("sendphonecode");
		assertEquals("请输入正确格式的手机号", lastMessage(view));
		view.getModel().setValue("phone", "+86-13900000002");
		view.click("btnok");
		assertEquals("请输入验证码", lastMessage(view));
		view.getModel().setValue("verifyphonecode", "123456");
		view.click("btnok");
		assertEquals("验证码不正确，请重新发送验证码", lastMessage(view));
	}
}
