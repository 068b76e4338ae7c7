/*
 * Maps each reporting cycle to its stored select value ("4" to "7") and its import title, with
 * lookups by either and a month-end date helper.
 */
package kd.laver.dfa.erp.common.enums;

/**
 * 报表取数周期，下拉值为财务报表 cycle 字段的存储值，标题为导入模板中的周期
 *
 */
public enum ReportItemGetDataCycle {

	MONTH("4", "月报"),
	QUARTER("5", "季报"),
	HALF_YEAR("6", "半年报"),
	YEAR("7", "年报");

	private final String selectValue;
	private final String title;

	ReportItemGetDataCycle(String selectValue, String title) {
		this.selectValue = selectValue;
		this.title = title;
	}

	public String getSelectValue() {
		return selectValue;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 期间的截止日期(该月最后一天)，格式 yyyy-MM-dd
	 *
	 * @param year  年
	 * @param month 期间所在月
	 */
	public String getDate(int year, int month) {
		// The result depends only on year and month, not on the cycle: getDate(2024, 2) gives
		// "2024-02-29". A month outside 1 to 12 throws DateTimeException.
		return java.time.YearMonth.of(year, month).atEndOfMonth().toString();
	}

	/**
	 * 根据下拉值查找，无匹配时为null
	 */
	public static ReportItemGetDataCycle getByValue(String selectValue) {
		// Linear scan, so null or an unknown value such as "3" gives null.
		for (ReportItemGetDataCycle cycle : values()) {
			if (cycle.selectValue.equals(selectValue)) {
				return cycle;
			}
		}
		return null;
	}

	/**
	 * 根据标题查找，无匹配时为null
	 */
	public static ReportItemGetDataCycle getByTitle(String title) {
		for (ReportItemGetDataCycle cycle : values()) {
			if (cycle.title.equals(title)) {
				return cycle;
			}
		}
		return null;
	}
}
