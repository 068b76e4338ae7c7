/*
 * Industry trend result: the company count and a list of per-period points, each a report date
 * with revenue and net profit sums.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;
import java.util.List;

/**
 * 行业趋势：截至报告期各期的营业收入与净利润合计
 *
 */
public class IndustryTrendResultVo {

	private int companyCount;
	/**
	 * The points stay in the order the caller supplies, and the list is stored by reference.
	 */
	private List<TrendPoint> points;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public List<TrendPoint> getPoints() {
		return points;
	}

	public void setPoints(List<TrendPoint> points) {
		this.points = points;
	}

	/**
	 * 一期的合计
	 */
	public static class TrendPoint {

		/**
		 * Date string for this point's period; its format is not checked here.
		 */
		private String reportDate;
		private BigDecimal revenue;
		private BigDecimal netProfit;

		public String getReportDate() {
			return reportDate;
		}

		public void setReportDate(String reportDate) {
			this.reportDate = reportDate;
		}

		public BigDecimal getRevenue() {
			return revenue;
		}

		public void setRevenue(BigDecimal revenue) {
			this.revenue = revenue;
		}

		public BigDecimal getNetProfit() {
			return netProfit;
		}

		public void setNetProfit(BigDecimal netProfit) {
			this.netProfit = netProfit;
		}
	}
}
