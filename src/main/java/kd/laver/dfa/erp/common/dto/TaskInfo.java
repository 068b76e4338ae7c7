/*
 * One report-generation task for one outline paragraph, naming its chapter and title together with
 * a status and the generated text.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * 报告生成任务：一个大纲段落
 *
 */
public class TaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the task and stays null until it is assigned, because it is a wrapper type.
	 */
	private Long taskId;
	/** 所在章 */
	private String chapter;
	/** 段落标题 */
	private String title;
	/** IOStatus的值 */
	private String status;
	/** 生成的内容 */
	private String content;

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
