/*
 * Bean for one listed company as shown to open API callers. It holds the code and the market tag
 * separately, so a data-service code such as 600000.SH appears as 600000 and SH.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * 上市公司：代码(不含市场后缀)、市场标签(如 SH、US)、股票名称、公司名称
 */
public class MarketCompanyVO implements Serializable {

    private String stockCode;

    /**
     * Holds only the market part, for example SH or US, without the stock code.
     */
    private String stockTypeTag;

    private String stockName;

    private String companyName;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockTypeTag() {
        return stockTypeTag;
    }

    public void setStockTypeTag(String stockTypeTag) {
        this.stockTypeTag = stockTypeTag;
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
}
