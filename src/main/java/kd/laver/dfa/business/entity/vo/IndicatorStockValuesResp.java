/*
 * Companies of an industry, each with its value and rank for one indicator, under the indicator's
 * code and name.
 */
package kd.laver.dfa.business.entity.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 指标的行业内公司排名
 *
 */
public class IndicatorStockValuesResp {

	private String indicatorCode;
	private String indicatorName;
	private List<StockValue> stocks;

	public String getIndicatorCode() {
		return indicatorCode;
	}

	public void setIndicatorCode(String indicatorCode) {
		this.indicatorCode = indicatorCode;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}

	public List<StockValue> getStocks() {
		return stocks;
	}

	public void setStocks(List<StockValue> stocks) {
		this.stocks = stocks;
	}

	/**
	 * 公司的指标值与名次
	 */
	public static class StockValue {

		private String stockCode;
		private String stockName;
		/**
		 * value is a BigDecimal that stays null when unset.
		 */
		private BigDecimal value;
		/**
		 * rank is a primitive int, so an unset rank reads 0, unlike the nullable Integer rank of
		 * IndustryCompareVO.IndustryValue and ListedCompanyCompareVO.StockValue.
		 */
		private int rank;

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

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}
	}
}
