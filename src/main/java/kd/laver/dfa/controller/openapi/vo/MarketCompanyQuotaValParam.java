/*
 * Request body for quota values of one csrcIndustryNumber at one report date, limited to the given
 * quota ids; the annotations mark every field as required for the OpenAPI layer.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class MarketCompanyQuotaValParam implements Serializable {
    @ApiParam(value = "证监会行业编码" ,required = true)
    private String csrcIndustryNumber;
    @ApiParam(value = "报告期" ,required = true)
    private Date reportDate;
    @ApiParam(value = "指标id列表" ,required = true)
    private List<String> quotaIds;

    public String getCsrcIndustryNumber() {
        return csrcIndustryNumber;
    }

    public void setCsrcIndustryNumber(String csrcIndustryNumber) {
        this.csrcIndustryNumber = csrcIndustryNumber;
    }

    public Date getReportDate() {
        return reportDate;
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public List<String> getQuotaIds() {
        return quotaIds;
    }

    public void setQuotaIds(List<String> quotaIds) {
        this.quotaIds = quotaIds;
    }
}
