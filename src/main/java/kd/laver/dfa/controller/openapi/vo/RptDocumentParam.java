/*
 * Request body asking for report documents of several stock codes at one report period; the
 * OpenAPI annotations mark both fields as required.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class RptDocumentParam implements Serializable {
    @ApiParam(value = "股票代码列表" ,required = true)
    private List<String> stockCodes;
    @ApiParam(value = "报告期" ,required = true)
    private String reportDate;

    public List<String> getStockCodes() {
        return stockCodes;
    }

    public void setStockCodes(List<String> stockCodes) {
        this.stockCodes = stockCodes;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }
}
