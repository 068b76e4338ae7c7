/*
 * Holds a chat session id as a string, which ChatSessionServiceImpl fills from the saved row's
 * primary key.
 */
package kd.laver.dfa.common.chat.entity;

/**
 * 对话会话
 *
 */
public class ChatSession {

	private String sessionId;

	public ChatSession(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

}
