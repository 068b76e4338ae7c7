/*
 * Industry growth result: this period's and last year's revenue and net profit, each pair with a
 * growth rate, plus the company count. The caller sets every field, and none is computed from
 * another.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;

/**
 * 行业增长：营业收入、净利润与上年同期相比的增长率
 *
 */
public class IndustryIncrementResultVo {

	private int companyCount;
	private BigDecimal revenue;
	private BigDecimal lastYearRevenue;
	/**
	 * Stored as given, not derived from revenue and lastYearRevenue; whoever fills it decides its
	 * scale, a fraction or a percent.
	 */
	private BigDecimal revenueGrowth;
	private BigDecimal netProfit;
	private BigDecimal lastYearNetProfit;
	/**
	 * Likewise stored as given rather than computed from the two profit fields.
	 */
	private BigDecimal netProfitGrowth;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public BigDecimal getRevenue() {
		return revenue;
	}

	public void setRevenue(BigDecimal revenue) {
		this.revenue = revenue;
	}

	public BigDecimal getLastYearRevenue() {
		return lastYearRevenue;
	}

	public void setLastYearRevenue(BigDecimal lastYearRevenue) {
		this.lastYearRevenue = lastYearRevenue;
	}

	public BigDecimal getRevenueGrowth() {
		return revenueGrowth;
	}

	public void setRevenueGrowth(BigDecimal revenueGrowth) {
		this.revenueGrowth = revenueGrowth;
	}

	public BigDecimal getNetProfit() {
		return netProfit;
	}

	public void setNetProfit(BigDecimal netProfit) {
		this.netProfit = netProfit;
	}

	public BigDecimal getLastYearNetProfit() {
		return lastYearNetProfit;
	}

	public void setLastYearNetProfit(BigDecimal lastYearNetProfit) {
		this.lastYearNetProfit = lastYearNetProfit;
	}

	public BigDecimal getNetProfitGrowth() {
		return netProfitGrowth;
	}

	public void setNetProfitGrowth(BigDecimal netProfitGrowth) {
		this.netProfitGrowth = netProfitGrowth;
	}
}
