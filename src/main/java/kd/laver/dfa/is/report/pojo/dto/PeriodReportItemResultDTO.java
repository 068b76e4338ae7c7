package kd.laver.dfa.is.report.pojo.dto;

import java.util.List;

/**
 * Item amounts of one period ("yyyy-MM"); each row: item code, name, end balance, year-begin balance, current period, year to date.
 */
public class PeriodReportItemResultDTO {

	private String period;
	private List<List<String>> reportItemResults;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public List<List<String>> getReportItemResults() {
		return reportItemResults;
	}

	public void setReportItemResults(List<List<String>> reportItemResults) {
		this.reportItemResults = reportItemResults;
	}
}
