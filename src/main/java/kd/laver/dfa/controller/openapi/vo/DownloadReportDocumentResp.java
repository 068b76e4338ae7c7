/*
 * Carries the download address of a report document back to an open API caller.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * 报告文档下载地址
 *
 */
public class DownloadReportDocumentResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
