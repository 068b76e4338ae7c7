/*
 * Industry profit and loss split: total companies, the counts of profitable and loss-making ones,
 * and their summed profits and losses.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;

/**
 * 行业盈亏分布：盈利与亏损公司数及其净利润合计
 *
 */
public class ProfitAndLossDistributionResultVo {

	/**
	 * Not checked against profitCount plus lossCount.
	 */
	private int companyCount;
	private int profitCount;
	private int lossCount;
	private BigDecimal totalProfit;
	/**
	 * The caller decides the sign convention for the summed losses, negative or positive.
	 */
	private BigDecimal totalLoss;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public int getProfitCount() {
		return profitCount;
	}

	public void setProfitCount(int profitCount) {
		this.profitCount = profitCount;
	}

	public int getLossCount() {
		return lossCount;
	}

	public void setLossCount(int lossCount) {
		this.lossCount = lossCount;
	}

	public BigDecimal getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(BigDecimal totalProfit) {
		this.totalProfit = totalProfit;
	}

	public BigDecimal getTotalLoss() {
		return totalLoss;
	}

	public void setTotalLoss(BigDecimal totalLoss) {
		this.totalLoss = totalLoss;
	}
}
