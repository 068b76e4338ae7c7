/*
 * Agent process made of a description and its list of steps; this class offers getters only.
 */
package kd.laver.dfa.common.chat.entity.process;

import java.util.List;

/**
 * 智能体流程：描述及其步骤
 *
 */
public class Process {

	private String desc;

	private List<ProcessDetail> details;

	public String getDesc() {
		return desc;
	}

	public List<ProcessDetail> getDetails() {
		return details;
	}

}
