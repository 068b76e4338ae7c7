/*
 * Request body naming the stock codes, report dates and standardRptItemNumbers to fetch values
 * for; ApiModel and ApiParam expose it to the OpenAPI layer, with all three lists flagged as
 * required.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class MarketCompanyItemValParam implements Serializable {
    @ApiParam(value = "股票代码列表" ,required = true)
    private List<String> stockCodes;
    /**
     * reportDates is a list here, while MarketCompanyQuotaValParam takes a single reportDate.
     */
    @ApiParam(value = "报告期列表" ,required = true)
    private List<Date> reportDates;
    @ApiParam(value = "标准报表项目编码列表" ,required = true)
    private List<String> standardRptItemNumbers;

    public List<String> getStockCodes() {
        return stockCodes;
    }

    public void setStockCodes(List<String> stockCodes) {
        this.stockCodes = stockCodes;
    }

    public List<Date> getReportDates() {
        return reportDates;
    }

    public void setReportDates(List<Date> reportDates) {
        this.reportDates = reportDates;
    }

    public List<String> getStandardRptItemNumbers() {
        return standardRptItemNumbers;
    }

    public void setStandardRptItemNumbers(List<String> standardRptItemNumbers) {
        this.standardRptItemNumbers = standardRptItemNumbers;
    }
}
