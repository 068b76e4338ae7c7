/*
 * One page of company search results. total counts all matches, while companies holds only this
 * page, so total can be larger than the list size.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.is.report.pojo.model.MarketCompany;

/**
 * 公司查询的一页结果
 *
 */
public class CompanyListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 满足条件的公司总数 */
	private int total;
	/** 本页的公司 */
	private List<MarketCompany> companies;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MarketCompany> getCompanies() {
		return companies;
	}

	public void setCompanies(List<MarketCompany> companies) {
		this.companies = companies;
	}

}
