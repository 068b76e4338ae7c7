/*
 * Opens the chat form as user 4903 after seeding seed-C, then sends custom control events and
 * reads each reply back. The first client action carries the tenant and session ids; the session
 * id must match the page cache and a stored dfa_chatsession row owned by that user. Each later
 * reply is the newest client action, an invokeControlMethod call whose first argument is an
 * ApiControlResultData, which answer unwraps. The language event is tried with empty arguments, in
 * the default language, and after switching to en_US.
 */
package kd.laver.dfa.controller.formplugin.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.MarketCompanyListVO;
import kd.laver.dfa.common.entity.ApiControlResultData;
import kd.laver.dfa.controller.openapi.LanguageController;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

class ChatPluginTest extends HostTest {

	/** The answer of the last control-method call. */
	private static ApiControlResultData<?> answer(FormView view) {
		// Replies are appended as client actions, so the newest one belongs to the event just
		// sent; the type check fails the test if some other action came last.
		Map<String, Object> action = view.clientActions.get(view.clientActions.size() - 1);
		assertEquals("invokeControlMethod", action.get("type"));
		// args is an Object array, and the result object is its first element.
		return (ApiControlResultData<?>) ((Object[]) action.get("args"))[0];
	}

	@Test
	void opensWithASessionSearchesCompaniesAndLoadsTexts() {
		seed("seed-C");
		asUser(4903);
		FormView view = open("dfa_chat", null, null);
		Map<?, ?> data = (Map<?, ?>) view.clientActions.get(0).get("data");
		assertEquals("dfa-tenant", data.get("tenantId"));
		assertEquals(view.getPageCache().get("chat_session_id"), data.get("sessionId"));
		assertEquals(4903L, Store.loadOne("dfa_chatsession", data.get("sessionId")).getLong("user"));

		// The query 保险 is expected to return 601951.SH but not 601952.SH, so the reply holds a
		// filtered list rather than every company.
		view.customEvent("dfa_assistant", "getMarketCompanyList", "{\"requestId\":\"r1\",\"queryString\":\"保险\"}");
		ApiControlResultData<?> companies = answer(view);
		assertEquals("0", companies.getCode());
		assertEquals("r1", companies.getRequestId());
		List<String> codes = ((MarketCompanyListVO) companies.getData()).getResult().stream().map(MarketCompany::getStockCode).collect(Collectors.toList());
		assertTrue(codes.contains("601951.SH") && !codes.contains("601952.SH"));

		view.customEvent("dfa_assistant", "_getCustomControlLanguage", "");
		// An empty event argument is answered with code -1 and a message, not with an exception.
		assertEquals("-1", answer(view).getCode());
		assertTrue(answer(view).getMessage().endsWith("eventArgs can not be empty"));
		view.customEvent("dfa_assistant", "_getCustomControlLanguage", "{\"requestId\":\"r2\",\"schemeId\":\"dfa_assistant\"}");
		assertEquals("发送", ((Map<?, ?>) answer(view).getData()).get("send"));
		// The same form and scheme give Send after the switch, so labels are looked up on each
		// call rather than fixed when the form opened.
		new LanguageController().switchLang("en_US");
		view.customEvent("dfa_assistant", "_getCustomControlLanguage", "{\"requestId\":\"r3\",\"schemeId\":\"dfa_assistant\"}");
		assertEquals("Send", ((Map<?, ?>) answer(view).getData()).get("send"));
		assertEquals("r3", answer(view).getRequestId());
	}
}
