/*
 * Tests the chat session view. Its list is filtered from a start date no more than seven days
 * back, and its hyperlinks open either a session's detail or its AI log. numbers keeps only rows
 * numbered "SV-", so sessions left by other tests do not change the result.
 */
package kd.laver.dfa.controller.formplugin.session;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.utils.TimeUtils;

class SessionViewPluginTest extends HostTest {

	/** The numbers of this test's sessions in the list, in its order. */
	private static List<String> numbers(FormView view) {
		return view.listRows().get("sessionbilllist").stream().map(r -> (String) r.get("number"))
				.filter(n -> n.startsWith("SV-")).collect(Collectors.toList());
	}

	@Test
	void listsSessionsByDateAndOpensTheirDetails() {
		// Creates ten sessions, SV-0 to SV-9; session n has one entry that began n days ago, with
		// AI session id "gailog" + n + "xyz".
		for (int day = 0; day < 10; day++) {
			DynamicObject session = BusinessDataServiceHelper.newDynamicObject("dfa_chatsession");
			session.set("number", "SV-" + day);
			DynamicObject run = session.getDynamicObjectCollection("dfa_chatentry").addNew();
			run.set("begintime", KDDateUtils.addDays(KDDateUtils.now(), -day));
			run.set("gaisessionid", "gailog" + day + "xyz");
			Store.save(session);
		}
		FormView view = open("dfa_session_view", null, null);
		// By default only today's session, SV-0, is listed.
		assertEquals(List.of("SV-0"), numbers(view));

		// The start date is given as a formatted string three days back. The query then lists SV-0
		// to SV-3, so the start day is included and the list runs newest first.
		view.getModel().setValue("startdate", TimeUtils.convert(KDDateUtils.addDays(KDDateUtils.today(), -3), "yyyy-MM-dd HH:mm:ss"));
		view.itemClick("sessiontoolbarap", "barquery");
		assertEquals(List.of("SV-0", "SV-1", "SV-2", "SV-3"), numbers(view));

		// Eight days back is refused with the seven-day message, and the list keeps the four rows
		// of the previous query.
		view.getModel().setValue("startdate", KDDateUtils.addDays(KDDateUtils.today(), -8));
		view.itemClick("sessiontoolbarap", "barquery");
		assertEquals("最长可查看7天内的记录", lastMessage(view));
		assertEquals(4, numbers(view).size());

		view.getModel().setValue("startdate", KDDateUtils.addDays(KDDateUtils.today(), -2));
		// Refresh also applies the start date, here two days back, giving SV-0 to SV-2.
		view.itemClick("sessiontoolbarap", "barrefresh");
		assertEquals(List.of("SV-0", "SV-1", "SV-2"), numbers(view));

		// Clear resets the filter to today, leaving only SV-0.
		view.itemClick("sessiontoolbarap", "barclear");
		assertEquals(List.of("SV-0"), numbers(view));

		Map<String, Object> row = view.listRows().get("sessionbilllist").stream().filter(r -> "SV-0".equals(r.get("number"))).findFirst().get();
		// The number link opens the session's detail form as the first child.
		Forms.act(view, "hyperLinkClick", Map.of("key", "sessionbilllist", "fieldName", "number", "pk", row.get("id"), "entryPk", row.get("dfa_chatentry.id")));
		FormView detail = Forms.page(view.children.get(0));
		assertEquals("SV-0", detail.getModel().getValue("number"));
		// The gaisessionid link opens gai_log_view with chatSessionId "gailog0xyz". Its caption
		// keeps only the first 8 of the id's 10 characters: "会话详情-gailog0x".
		Forms.act(view, "hyperLinkClick", Map.of("key", "sessionbilllist", "fieldName", "gaisessionid", "pk", row.get("id"), "entryPk", row.get("dfa_chatentry.id")));
		FormView log = Forms.page(view.children.get(1));
		assertEquals("gai_log_view", log.getEntityId());
		assertEquals("gailog0xyz", log.getFormShowParameter().getCustomParam("chatSessionId"));
		assertEquals("会话详情-gailog0x", log.getFormShowParameter().getCaption());
	}
}
