/*
 * Comparison request for listed companies: stocks and metrics as code-name pairs and report dates
 * as text.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 上市公司指标对比请求：股票、指标、报告期；history为查看历史记录（不计次、不再记录）
 *
 */
public class ListedCompanyCompareRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CodeName> stocks;
	private List<CodeName> metrics;
	private List<String> dates;
	/**
	 * history is a primitive boolean, so a request without it is treated as a new comparison
	 * rather than a history view.
	 */
	private boolean history;

	public List<CodeName> getStocks() {
		return stocks;
	}

	public void setStocks(List<CodeName> stocks) {
		this.stocks = stocks;
	}

	public List<CodeName> getMetrics() {
		return metrics;
	}

	public void setMetrics(List<CodeName> metrics) {
		this.metrics = metrics;
	}

	public List<String> getDates() {
		return dates;
	}

	public void setDates(List<String> dates) {
		this.dates = dates;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

}
