/*
 * Carries a report's title, type and url. IOServiceHelper fills it from processing-result JSON,
 * and the hot record service fills it from report_* columns.
 */
package kd.laver.dfa.io.model;

import java.io.Serializable;

/**
 * IO处理产出的报告文件：标题、类型、地址
 *
 */
public class FileReport implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String type;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
