/*
 * Serializable result of a report translation: the target language, the report id and the report
 * name in that language, as returned by reportTranslate.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * 报告翻译结果
 *
 */
public class ReportTranslateResp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain string here, while the service side takes the TextLang enum.
     */
    private String lang;
    private Long reportId;
    /** 翻译后的名称 */
    private String reportName;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

}
