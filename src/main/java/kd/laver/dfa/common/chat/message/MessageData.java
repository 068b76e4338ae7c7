/*
 * Immutable holder for the text of a user message.
 */
package kd.laver.dfa.common.chat.message;

/**
 * 用户消息内容
 *
 */
public class MessageData {

	private String text;

	public MessageData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
