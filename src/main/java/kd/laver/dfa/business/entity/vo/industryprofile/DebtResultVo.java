/*
 * Industry debt totals with a company count and a ratio; the caller sets every value, and none is
 * derived from another.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;

/**
 * 行业负债：总资产、总负债与资产负债率
 *
 */
public class DebtResultVo {

	/**
	 * Company count, stored independently of the two totals.
	 */
	private int companyCount;
	private BigDecimal totalAssets;
	private BigDecimal totalLiabilities;
	/**
	 * Not computed from the totals here, so changing one total leaves this ratio stale until it is
	 * set again.
	 */
	private BigDecimal assetLiabilityRatio;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public BigDecimal getTotalAssets() {
		return totalAssets;
	}

	public void setTotalAssets(BigDecimal totalAssets) {
		this.totalAssets = totalAssets;
	}

	public BigDecimal getTotalLiabilities() {
		return totalLiabilities;
	}

	public void setTotalLiabilities(BigDecimal totalLiabilities) {
		this.totalLiabilities = totalLiabilities;
	}

	public BigDecimal getAssetLiabilityRatio() {
		return assetLiabilityRatio;
	}

	public void setAssetLiabilityRatio(BigDecimal assetLiabilityRatio) {
		this.assetLiabilityRatio = assetLiabilityRatio;
	}
}
