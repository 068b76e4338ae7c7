/*
 * Request that pairs a report id with HTML content for refreshing that report's document.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

public class RefreshReportDocumentReq implements Serializable {

    private String htmlContent;

    /**
     * A primitive long, so an id that is never set reads as 0 rather than null.
     */
    private long reportId;

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }
}
