/*
 * Industry size result: how many companies were counted and the sums of their revenue and total
 * assets, all set by the caller.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;

/**
 * 行业规模：公司数、营业收入与总资产合计
 *
 */
public class IndustryScaleResultVo {

	/**
	 * Company count, stored independently of the two sums.
	 */
	private int companyCount;
	private BigDecimal totalRevenue;
	private BigDecimal totalAssets;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public BigDecimal getTotalRevenue() {
		return totalRevenue;
	}

	public void setTotalRevenue(BigDecimal totalRevenue) {
		this.totalRevenue = totalRevenue;
	}

	public BigDecimal getTotalAssets() {
		return totalAssets;
	}

	public void setTotalAssets(BigDecimal totalAssets) {
		this.totalAssets = totalAssets;
	}
}
