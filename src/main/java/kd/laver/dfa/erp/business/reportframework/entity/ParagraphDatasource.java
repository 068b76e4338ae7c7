/*
 * Lists the report item codes a paragraph draws on; it starts empty and is saved inside the
 * outline's JSON.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 段落的数据来源：引用的报表项目编码
 *
 */
public class ParagraphDatasource implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> items = new ArrayList<>();

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

}
