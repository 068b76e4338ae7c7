/*
 * Appraisal card shown for a research report, with description, duration, foreword and title
 * strings exposed by getters only.
 */
package kd.laver.dfa.common.chat.message;

/**
 * 研报鉴定结果卡片
 *
 */
public class ReliefCard {

	private String desc;

	private String duration;

	private String foreword;

	private String title;

	public String getDesc() {
		return desc;
	}

	public String getDuration() {
		return duration;
	}

	public String getForeword() {
		return foreword;
	}

	public String getTitle() {
		return title;
	}

}
