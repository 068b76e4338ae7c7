/*
 * Input of one chat turn: the target session, the user's query text and the command whose type
 * selects the kind of request.
 */
package kd.laver.dfa.common.chat.entity;

import kd.laver.dfa.common.chat.command.ChatCommand;

/**
 * 对话请求：会话、用户输入、指令
 *
 */
public class ChatRequest {

	/**
	 * Boxed, so it can be null when no session is given.
	 */
	private Long sessionId;

	private String query;

	private ChatCommand command;

	public Long getSessionId() {
		return sessionId;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public ChatCommand getCommand() {
		return command;
	}

	public void setCommand(ChatCommand command) {
		this.command = command;
	}

}
