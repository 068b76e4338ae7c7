/*
 * Static entry point that form plugins use to start a chat session; each call creates a new
 * ChatSessionServiceImpl and returns the saved session bound to the given websocket id.
 */
package kd.laver.dfa.common.chat;

import kd.laver.dfa.common.chat.entity.ChatSession;
import kd.laver.dfa.common.chat.session.impl.ChatSessionServiceImpl;

/**
 * 会话辅助类(表单插件使用)
 *
 */
public class SessionServiceHelper {

	private SessionServiceHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 新建会话，绑定该websocket
	 */
	public static ChatSession sessionStart(String wsId) {
		return new ChatSessionServiceImpl().newSession(wsId);
	}

}
