/*
 * One step of an agent process, with title, type and status, an estimated time and the data items
 * in list.
 */
package kd.laver.dfa.common.chat.entity.process;

import java.util.List;

/**
 * 流程步骤
 *
 */
public class ProcessDetail {

	private String title;

	private String type;

	/**
	 * Boxed, so it is null when no estimate is present; this class sets no unit.
	 */
	private Integer estimatedTime;

	private String status;

	private List<ProcessData> list;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public Integer getEstimatedTime() {
		return estimatedTime;
	}

	public String getStatus() {
		return status;
	}

	public List<ProcessData> getList() {
		return list;
	}

}
