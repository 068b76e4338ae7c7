/*
 * Summary statistics of one indicator across an industry: average, median, max and min as
 * BigDecimal, plus a count held as an int.
 */
package kd.laver.dfa.business.entity.vo;

import java.math.BigDecimal;

/**
 * 指标的行业统计
 *
 */
public class IndicatorIndustryValuesResp {

	private String indicatorCode;
	private String indicatorName;
	/**
	 * The BigDecimal fields stay null when unset, whereas count defaults to 0, so an unfilled
	 * result shows count 0 beside null statistics.
	 */
	private BigDecimal average;
	private BigDecimal median;
	private BigDecimal max;
	private BigDecimal min;
	private int count;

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

	public BigDecimal getAverage() {
		return average;
	}

	public void setAverage(BigDecimal average) {
		this.average = average;
	}

	public BigDecimal getMedian() {
		return median;
	}

	public void setMedian(BigDecimal median) {
		this.median = median;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
