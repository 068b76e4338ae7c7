/*
 * Serializable response that returns two times as plain strings: the current system time and when
 * the report document was last updated.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * 刷新报告文档的时间
 *
 */
public class RefreshReportDocumentResp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text rather than a date type; this class fixes no format.
     */
    private String systemTime;
    private String lastUpdateTime;

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

}
