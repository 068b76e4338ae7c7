/*
 * Result of creating a report, holding its name and id, serializable for the open API response.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * 创建报告的结果
 *
 */
public class CreateReportResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportName;
    /**
     * A boxed Long lets an unset id stay null instead of 0.
     */
    private Long reportId;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

}
