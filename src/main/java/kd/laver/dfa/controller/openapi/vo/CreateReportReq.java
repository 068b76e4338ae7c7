/*
 * Carries the inputs for creating a report: the valuation table, organization and industry
 * classification as nullable Long ids, plus the valuation type as text. The class does no
 * validation, so unset fields stay null.
 */
package kd.laver.dfa.controller.openapi.vo;

public class CreateReportReq {
    //估值表id
    private Long periodId;
    //组织机构
    private Long orgId;
    //管理行业分类
    private Long industryId;
    //估值类型
    private String periodType;

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(Long industryId) {
        this.industryId = industryId;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
}
