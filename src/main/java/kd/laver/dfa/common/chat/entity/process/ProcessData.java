/*
 * Data item within a process step, with title, type, text and status strings exposed by getters
 * only.
 */
package kd.laver.dfa.common.chat.entity.process;

/**
 * 流程步骤的数据
 *
 */
public class ProcessData {

	private String title;

	private String type;

	private String text;

	private String status;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getStatus() {
		return status;
	}

}
