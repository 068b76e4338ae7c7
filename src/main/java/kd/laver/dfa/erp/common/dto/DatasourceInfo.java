/*
 * Serializable holder of a chapter, a paragraph title and the cited report items as code-name
 * pairs. The getter returns the stored list itself, so changes made to it by a caller are visible
 * here.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 段落引用的数据来源
 *
 */
public class DatasourceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chapter;
	/** 段落标题 */
	private String title;
	/** 报表项目(编码、名称) */
	private List<CodeName> items;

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

	public List<CodeName> getItems() {
		return items;
	}

	public void setItems(List<CodeName> items) {
		this.items = items;
	}

}
