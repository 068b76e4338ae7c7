/*
 * Describes the request for metric values across several stocks: lists of stock codes, report
 * periods and metric codes, all marked required through ApiParam. It is a serializable holder with
 * no checks of its own. The metric code list is read and written through getMerticCodes and
 * setMerticCodes.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class GlobalStockMetricValParam implements Serializable {

    @ApiParam(value = "股票代码列表", required = true)
    private List<String> stockCodes;
    @ApiParam(value = "报告期列表", required = true)
    private List<String> reportDates;
    @ApiParam(value = "指标编码列表", required = true)
    private List<String> merticCodes;

    public List<String> getStockCodes() {
        return stockCodes;
    }

    public void setStockCodes(List<String> stockCodes) {
        this.stockCodes = stockCodes;
    }

    public List<String> getReportDates() {
        return reportDates;
    }

    public void setReportDates(List<String> reportDates) {
        this.reportDates = reportDates;
    }

    public List<String> getMerticCodes() {
        return merticCodes;
    }

    public void setMerticCodes(List<String> merticCodes) {
        this.merticCodes = merticCodes;
    }
}
