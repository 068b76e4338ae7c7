/*
 * Industry R&D result: company count, R&D expense and revenue sums, and their ratio, all set by
 * the caller.
 */
package kd.laver.dfa.business.entity.vo.industryprofile;

import java.math.BigDecimal;

/**
 * 行业创新：研发费用合计及其占营业收入比例
 *
 */
public class InnovationResultVo {

	private int companyCount;
	private BigDecimal rdExpense;
	private BigDecimal revenue;
	/**
	 * Stored as given, not computed from rdExpense and revenue here, so the three must be set
	 * together to agree.
	 */
	private BigDecimal rdRatio;

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public BigDecimal getRdExpense() {
		return rdExpense;
	}

	public void setRdExpense(BigDecimal rdExpense) {
		this.rdExpense = rdExpense;
	}

	public BigDecimal getRevenue() {
		return revenue;
	}

	public void setRevenue(BigDecimal revenue) {
		this.revenue = revenue;
	}

	public BigDecimal getRdRatio() {
		return rdRatio;
	}

	public void setRdRatio(BigDecimal rdRatio) {
		this.rdRatio = rdRatio;
	}
}
