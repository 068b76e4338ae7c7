/*
 * Exercises ChatController sessions, history paging and chat runs. sessionNew makes a session
 * bound to a websocket id, and sessionStart rebinds it. getHistory pages messages by a seq cursor.
 * ChatManager.chatStart queues runs that Gai.drain executes, pushing replies to the session's
 * websocket. Stop and background calls made before drain change whether a run pushes and how its
 * message ends.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.standin.Gai;
import kd.bos.standin.Store;
import kd.bos.websocket.api.WebSocketServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.agent.chat.ChatManager;
import kd.laver.dfa.common.chat.command.ChatCommand;
import kd.laver.dfa.common.chat.entity.ChatRequest;
import kd.laver.dfa.controller.openapi.vo.ChatHistoryVO;
import kd.laver.dfa.controller.openapi.vo.ChatMessageVO;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

class ChatControllerTest extends HostTest {

	private final ChatController controller = new ChatController();

	@Test
	void sessionsAreMadeReboundAndPageTheirHistory() {
		seed("seed-C");
		String first = controller.sessionNew("ws-c1").getData().getSessionId();
		String second = controller.sessionNew("ws-c1").getData().getSessionId();
		assertNotEquals(first, second);
		controller.sessionStart(Long.valueOf(first), "ws-c2");
		assertEquals("ws-c2", Store.loadOne("dfa_chatsession", first).getString("websocketid"));

		// With no cursor, the latest ten messages come back starting at seq 15, so the seeded
		// session holds 24. A cursor of 15 with size 20 returns the 14 older ones and hasMore
		// turns false.
		ChatHistoryVO latest = controller.getHistory(9001001L, null, null).getData();
		assertTrue(latest.isHasMore());
		assertEquals(10, latest.getMessages().size());
		assertEquals(15, latest.getMessages().get(0).getSeq());
		assertEquals("回答12", latest.getMessages().get(9).getAgentContent().getMessages().get(0).get("content"));
		ChatHistoryVO rest = controller.getHistory(9001001L, 15, 20).getData();
		assertFalse(rest.isHasMore());
		assertEquals(14, rest.getMessages().size());
		assertEquals("问题1", rest.getMessages().get(0).getUserContent().getText());
	}

	@Test
	void runsPushTheirRepliesUnlessStoppedOrInTheBackground() {
		asUser(4901);
		new PrivacyServiceImpl().executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
		new PrivacyServiceImpl().executeAgreementAction("USER_PRIVACY_POLICY", true, null);
		Long sessionId = Long.valueOf(controller.sessionNew("ws-c3").getData().getSessionId());
		// Here the controller's chatStart answers with error code 1000, so the runs below go
		// through ChatManager directly.
		assertEquals("1000", controller.chatStart(request(sessionId, "营收如何")).getErrorCode());

		ChatManager.chatStart(request(sessionId, "营收如何"));
		ChatManager.chatStart(request(sessionId, "利润如何"));
		Gai.drain();
		List<String> pushed = WebSocketServiceHelper.take("ws-c3");
		// Two runs push four messages: the first is a dfa_chat_start event and the third carries
		// the reply text, which equals the query here.
		assertEquals(4, pushed.size());
		assertTrue(pushed.get(0).contains("dfa_chat_start") && pushed.get(2).contains("\"content\":\"营收如何\""));

		ChatManager.chatStart(request(sessionId, "停止"));
		ChatManager.chatStart(request(sessionId, "后台"));
		// The third and fourth runs sit at indexes 5 and 7 of the history. Their process ids are
		// taken before drain runs them.
		List<ChatMessageVO> messages = controller.getHistory(sessionId, null, null).getData().getMessages();
		assertTrue(controller.chatStop(sessionId, messages.get(5).getProcessId()).getData());
		assertTrue(controller.chatBackground(messages.get(7).getProcessId()).getData());
		// Clears anything already pushed, so only pushes made by the next drain are counted.
		WebSocketServiceHelper.take("ws-c3");
		Gai.drain();
		assertEquals(0, WebSocketServiceHelper.take("ws-c3").size());

		messages = controller.getHistory(sessionId, null, null).getData().getMessages();
		// The stopped run keeps status stopped with empty content. The backgrounded run still
		// finishes and stores its reply, but pushed nothing.
		assertEquals(8, messages.size());
		assertEquals("利润如何", messages.get(3).getAgentContent().getMessages().get(0).get("content"));
		assertEquals("stopped", messages.get(5).getMessageStatus());
		assertEquals("", messages.get(5).getAgentContent().getMessages().get(0).get("content"));
		assertEquals("finished", messages.get(7).getMessageStatus());
		assertEquals("后台", messages.get(7).getAgentContent().getMessages().get(0).get("content"));
	}

	/**
	 * Builds a CHAT command for the given session and query.
	 */
	private static ChatRequest request(Long sessionId, String query) {
		ChatCommand command = new ChatCommand();
		command.setType(ChatCommand.Type.CHAT);
		ChatRequest request = new ChatRequest();
		request.setSessionId(sessionId);
		request.setQuery(query);
		request.setCommand(command);
		return request;
	}
}
