/*
 * Serializable response pairing a report id with its ReportDetailInfo; the detail that
 * getReportDetail fills sets no report id, so the id travels beside it here.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

import kd.laver.dfa.erp.common.dto.ReportDetailInfo;

/**
 * 报告详情
 *
 */
public class ReportHistoryDetailResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long reportId;
    private ReportDetailInfo detail;

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public ReportDetailInfo getDetail() {
        return detail;
    }

    public void setDetail(ReportDetailInfo detail) {
        this.detail = detail;
    }

}
