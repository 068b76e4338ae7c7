/*
 * Industry revenue banding result: a company count and a list of revenue bands, each with its
 * bounds and the number of companies in it.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;
import java.util.List;

/**
 * 行业收入分层：各收入区间的公司数
 *
 */
public class RevenueStratificationResultVo {

	private int companyCount;
	/**
	 * Stored by reference, in the caller's order.
	 */
	private List<RevenueBand> bands;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public List<RevenueBand> getBands() {
		return bands;
	}

	public void setBands(List<RevenueBand> bands) {
		this.bands = bands;
	}

	/**
	 * 收入区间 [lower, upper)，upper 为空表示以上
	 */
	public static class RevenueBand {

		private BigDecimal lower;
		/**
		 * The bounds are half-open, so a revenue equal to upper falls outside this band.
		 */
		private BigDecimal upper;
		private int count;

		public BigDecimal getLower() {
			return lower;
		}

		public void setLower(BigDecimal lower) {
			this.lower = lower;
		}

		public BigDecimal getUpper() {
			return upper;
		}

		public void setUpper(BigDecimal upper) {
			this.upper = upper;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
