/*
 * Industry revenue concentration result: company count, total revenue, and the top-four and
 * top-eight shares, all set by the caller.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;

/**
 * 行业集中度：营业收入前4、前8名公司的收入占比
 *
 */
public class IndustryConcentrationResultVo {

	private int companyCount;
	private BigDecimal totalRevenue;
	/**
	 * Neither cr4 nor cr8 is derived from totalRevenue here; both are stored as given.
	 */
	private BigDecimal cr4;
	private BigDecimal cr8;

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

	public BigDecimal getCr4() {
		return cr4;
	}

	public void setCr4(BigDecimal cr4) {
		this.cr4 = cr4;
	}

	public BigDecimal getCr8() {
		return cr8;
	}

	public void setCr8(BigDecimal cr8) {
		this.cr8 = cr8;
	}
}
