/*
 * Report periods available for one stock code, held as text dates, returned to the client.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 股票的报告期
 *
 */
public class PeriodsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stockCode;
	/** 报告期(yyyy-MM-dd)，最新的在前 */
	private List<String> periods;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public List<String> getPeriods() {
		return periods;
	}

	public void setPeriods(List<String> periods) {
		this.periods = periods;
	}

}
