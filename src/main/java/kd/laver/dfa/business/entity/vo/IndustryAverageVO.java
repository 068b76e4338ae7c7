/*
 * Average of one indicator in one industry, and the number of companies it was taken over.
 */
package kd.laver.dfa.business.entity.vo;

import java.math.BigDecimal;

/**
 * 行业均值
 *
 */
public class IndustryAverageVO {

	private String industryCode;
	private String industryName;
	private String indicatorName;
	private BigDecimal average;
	/**
	 * count is an int and defaults to 0, while average stays null when unset.
	 */
	private int count;

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
