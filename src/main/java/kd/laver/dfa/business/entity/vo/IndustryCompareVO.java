/*
 * Ranking of industries for one indicator at a report date, with the indicator code held in
 * indicatorNumber and one IndustryValue per industry.
 */
package kd.laver.dfa.business.entity.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 指标的行业排名
 *
 */
public class IndustryCompareVO {

	/**
	 * The indicator code is stored under the name indicatorNumber here, while the response classes
	 * call it indicatorCode.
	 */
	private String indicatorNumber;
	private String indicatorName;
	private String reportDate;
	/**
	 * IndicatorIndustryCompareResp and IndicatorIndustryRankingResp reuse the same IndustryValue
	 * type that fills this list.
	 */
	private List<IndustryValue> industries;

	public String getIndicatorNumber() {
		return indicatorNumber;
	}

	public void setIndicatorNumber(String indicatorNumber) {
		this.indicatorNumber = indicatorNumber;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public List<IndustryValue> getIndustries() {
		return industries;
	}

	public void setIndustries(List<IndustryValue> industries) {
		this.industries = industries;
	}

	/**
	 * 行业的指标均值、公司数与名次（无值的行业无名次）
	 */
	public static class IndustryValue {

		private String industryCode;
		private String industryName;
		private BigDecimal average;
		/**
		 * Number of companies behind the average; as an int it reads 0 when unset.
		 */
		private int count;
		/**
		 * Integer rather than int, so a missing rank is null instead of 0, which could be mistaken
		 * for a real position.
		 */
		private Integer rank;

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

		public Integer getRank() {
			return rank;
		}

		public void setRank(Integer rank) {
			this.rank = rank;
		}
	}
}
