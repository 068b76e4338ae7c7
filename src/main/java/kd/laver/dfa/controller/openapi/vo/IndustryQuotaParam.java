/*
 * Request body that takes one csrcIndustryNumber, a list of report dates and a list of quota ids;
 * the ApiModel and ApiParam annotations describe it to the platform's OpenAPI layer and mark all
 * three fields as required.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class IndustryQuotaParam implements Serializable  {
    @ApiParam(value = "证监会行业编码" ,required = true)
    private String csrcIndustryNumber;
    @ApiParam(value = "报告期列表" ,required = true)
    private List<Date> reportDates;
    @ApiParam(value = "指标id列表" ,required = true)
    private List<String> quotaIds;


    public String getCsrcIndustryNumber() {
        return csrcIndustryNumber;
    }

    public void setCsrcIndustryNumber(String csrcIndustryNumber) {
        this.csrcIndustryNumber = csrcIndustryNumber;
    }

    public List<Date> getReportDates() {
        return reportDates;
    }

    public void setReportDates(List<Date> reportDates) {
        this.reportDates = reportDates;
    }

    public List<String> getQuotaIds() {
        return quotaIds;
    }

    public void setQuotaIds(List<String> quotaIds) {
        this.quotaIds = quotaIds;
    }
}
