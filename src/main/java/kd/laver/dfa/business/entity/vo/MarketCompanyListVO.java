/*
 * Serializable wrapper that holds a list of listed companies under the single field result,
 * without the total that CompanyListVO carries.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.is.report.pojo.model.MarketCompany;

/**
 * 上市公司列表
 *
 */
public class MarketCompanyListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MarketCompany> result;

	public List<MarketCompany> getResult() {
		return result;
	}

	public void setResult(List<MarketCompany> result) {
		this.result = result;
	}

}
