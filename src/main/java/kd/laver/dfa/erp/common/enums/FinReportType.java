/*
 * Maps each report type to its stored value and its import-template title, and offers a linear
 * lookup by either one.
 */
package kd.laver.dfa.erp.common.enums;

/**
 * 财务报表报告类型，值为财务报表 report_type 字段的存储值，标题为导入模板中的报告类型
 *
 */
public enum FinReportType {

	REPORT("0", "报表"),
	INDIVIDUAL("1", "个别报表"),
	MERGE("2", "合并报表");

	private final String value;
	private final String title;

	FinReportType(String value, String title) {
		this.value = value;
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 根据存储值查找，无匹配时为null
	 */
	public static FinReportType getByValue(String value) {
		// Example: "2" gives MERGE, while null or "3" gives null, because equals runs on the
		// constant's non-null value.
		for (FinReportType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * 根据标题查找，无匹配时为null
	 */
	public static FinReportType getByTitle(String title) {
		for (FinReportType type : values()) {
			// Matching is exact, so "合并报表" gives MERGE but the same title with extra spaces gives
			// null.
			if (type.title.equals(title)) {
				return type;
			}
		}
		return null;
	}
}
