/*
 * Tests the sandox chat form. Choosing an event fills in its parameter example, and a message sent
 * in prompt or process mode goes to the AI platform, whose replies are pushed to the user's
 * websocket. replies first drains pending Gai callbacks, then takes the messages queued for
 * session-4902, checks that each one has action dfa_sandox_chat_server_msg, and returns their
 * contents in order.
 */
package kd.laver.dfa.controller.formplugin.sandox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Gai;
import kd.bos.websocket.api.WebSocketServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.entity.json.JsonObject;

class SandoxPluginTest extends HostTest {

	/** The contents pushed to the user's websocket by the AI platform's callbacks. */
	private static List<String> replies() {
		// Drains first, so every reply to the last send is queued before it is taken.
		Gai.drain();
		return WebSocketServiceHelper.take("session-4902").stream().map(JsonObject::parse)
				.peek(m -> assertEquals("dfa_sandox_chat_server_msg", m.getString("action")))
				.map(m -> m.getJsonObject("data").getString("content")).collect(Collectors.toList());
	}

	@Test
	void sendsMessagesToPromptsAndProcessesAndPushesTheReplies() {
		seed("seed-C");
		asUser(4902);
		FormView view = open("dfa_sandox", null, null);
		view.getModel().setValue("event_info", 9003201L);
		assertEquals("{\"reportId\": 1}", view.getModel().getValue("params_example"));
		assertEquals(Map.of("eventKey", "dfa_event_open_report", "eventParamsExample", "{\"reportId\": 1}"),
				view.clientActions.get(view.clientActions.size() - 1).get("data"));

		view.getModel().setValue("cui_invoke_menthod", "prompt");
		// Prompt mode hides the process field.
		assertEquals(false, view.controlStates.get("gai_process").get("visible"));
		// An empty message is refused before the prompt is checked; "你好" is then refused because
		// no prompt is chosen.
		view.customEvent("chat_control", "userSendMsg", "");
		assertEquals("请输入对话消息", lastMessage(view));
		view.customEvent("chat_control", "userSendMsg", "你好");
		assertEquals("请选择提示词", lastMessage(view));

		view.getModel().setValue("gai_prompt", 9003001L);
		view.customEvent("chat_control", "userSendMsg", "你好");
		// A non-streamed prompt gives one reply, the prompt text and the message joined by a
		// newline, followed by an empty content. ${company} stays unreplaced.
		assertEquals(List.of("请解读${company}的财务\n你好", ""), replies());
		view.getModel().setValue("gai_prompt", 9003002L);
		view.getModel().setValue("invoke_method", "is_stream");
		view.customEvent("chat_control", "userSendMsg", "一季度营收与利润");
		// With is_stream the same text arrives in two pieces, "请摘要\n一季度营" and "收与利润", again
		// followed by an empty content.
		assertEquals(List.of("请摘要\n一季度营", "收与利润", ""), replies());

		view.getModel().setValue("cui_invoke_menthod", "process");
		view.getModel().setValue("gai_process", 9003101L);
		view.customEvent("chat_control", "userSendMsg", "分析");
		// Process mode gives a single reply naming the process, with no empty content after it.
		assertEquals(List.of("财务分析流程: 分析"), replies());
	}
}
