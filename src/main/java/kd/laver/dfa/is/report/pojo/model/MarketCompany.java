/*
 * Carries one listed company as mapped from the market data service's code, name, company_name and
 * stock_type fields. Search matches text against its code, stock name and company name.
 */
package kd.laver.dfa.is.report.pojo.model;

import java.io.Serializable;

import kd.laver.dfa.is.report.enums.StockType;

/**
 * 上市公司
 *
 */
public class MarketCompany implements Serializable {

	/**
	 * Fixed so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 股票代码，如 600000.SH；美股为代码本身 */
	private String stockCode;
	private String stockName;
	private String companyName;
	/**
	 * Null when the service sent a type that StockType does not know.
	 */
	private StockType stockType;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public StockType getStockType() {
		return stockType;
	}

	public void setStockType(StockType stockType) {
		this.stockType = stockType;
	}

}
