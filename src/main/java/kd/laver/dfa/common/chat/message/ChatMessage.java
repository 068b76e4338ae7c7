/*
 * Agent output for one chat turn: process, answer messages as JSON maps, a report appraisal card
 * and an error message. Only messages has a setter, which history replay uses to carry the stored
 * reply.
 */
package kd.laver.dfa.common.chat.message;

import java.util.List;

import kd.laver.dfa.common.chat.entity.process.Process;
import kd.laver.dfa.common.entity.json.JsonObject;

/**
 * 智能体输出：流程、回答消息、研报鉴定卡片、异常信息
 *
 */
public class ChatMessage {

	private Process process;

	/**
	 * Each entry is a JSON map; history replay builds one with a content key.
	 */
	private List<JsonObject> messages;

	private ReliefCard reliefCard;

	private String errorMessage;

	public Process getProcess() {
		return process;
	}

	public List<JsonObject> getMessages() {
		return messages;
	}

	public void setMessages(List<JsonObject> messages) {
		this.messages = messages;
	}

	public ReliefCard getReliefCard() {
		return reliefCard;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
