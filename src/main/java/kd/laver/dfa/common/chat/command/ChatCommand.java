/*
 * Holds the type of a chat request's command; the enum covers plain chat plus report generation,
 * AI rewriting and HTML report generation.
 */
package kd.laver.dfa.common.chat.command;

/**
 * 对话指令，类型决定所需的许可
 *
 */
public class ChatCommand {

	public enum Type {
		/** 普通对话 */
		CHAT,
		/** 生成报告 */
		FRF_GENREPORT,
		/** AI改写 */
		FRF_AIREWRITE,
		/** 生成网页报告 */
		FRF_GENREPORTHTML
	}

	private Type type;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

}
