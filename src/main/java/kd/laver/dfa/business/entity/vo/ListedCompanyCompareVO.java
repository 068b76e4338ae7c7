/*
 * Nests the result in three levels: the result holds the history id and a list of MetricCompare.
 * Each MetricCompare holds its statistics and a list of StockValue. Statistics and ranks are null
 * where a value is absent, so callers must handle null at both inner levels.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 上市公司指标对比结果：每个指标、报告期下各股票的值与排名，及最大、最小、平均值；historyId为所记历史记录
 *
 */
public class ListedCompanyCompareVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String historyId;
	private List<MetricCompare> items;

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public List<MetricCompare> getItems() {
		return items;
	}

	public void setItems(List<MetricCompare> items) {
		this.items = items;
	}

	/**
	 * 一个指标在一个报告期的对比；无值的股票不参与统计与排名
	 */
	public static class MetricCompare implements Serializable {

		private static final long serialVersionUID = 1L;

		private String metricCode;
		private String metricName;
		private String reportDate;
		/**
		 * max, min and mean are BigDecimal, so null marks a statistic that was not set.
		 */
		private BigDecimal max;
		private BigDecimal min;
		private BigDecimal mean;
		/**
		 * Stocks without a value can still appear here with null value and rank, so the list size
		 * can exceed the number of values behind mean.
		 */
		private List<StockValue> values;

		public String getMetricCode() {
			return metricCode;
		}

		public void setMetricCode(String metricCode) {
			this.metricCode = metricCode;
		}

		public String getMetricName() {
			return metricName;
		}

		public void setMetricName(String metricName) {
			this.metricName = metricName;
		}

		public String getReportDate() {
			return reportDate;
		}

		public void setReportDate(String reportDate) {
			this.reportDate = reportDate;
		}

		public BigDecimal getMax() {
			return max;
		}

		public void setMax(BigDecimal max) {
			this.max = max;
		}

		public BigDecimal getMin() {
			return min;
		}

		public void setMin(BigDecimal min) {
			this.min = min;
		}

		public BigDecimal getMean() {
			return mean;
		}

		public void setMean(BigDecimal mean) {
			this.mean = mean;
		}

		public List<StockValue> getValues() {
			return values;
		}

		public void setValues(List<StockValue> values) {
			this.values = values;
		}
	}

	/**
	 * 一只股票的值与排名（值大者在前，同值同名次；无值时均为null）
	 */
	public static class StockValue implements Serializable {

		private static final long serialVersionUID = 1L;

		private String stockCode;
		private String stockName;
		private BigDecimal value;
		/**
		 * Integer rather than int, so a stock without a value can carry a null rank instead of 0.
		 */
		private Integer rank;

		public String getStockCode() {
			return stockCode;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public String getStockName() {
			return stockName;
		}

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		public BigDecimal getValue() {
			return value;
		}

		public void setValue(BigDecimal value) {
			this.value = value;
		}

		public Integer getRank() {
			return rank;
		}

		public void setRank(Integer rank) {
			this.rank = rank;
		}
	}

}
