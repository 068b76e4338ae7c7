/*
 * Carries one financial-report analysis record to the open API, as filled by
 * FinRptAnalysisConverterImpl. Ids and the creation time are strings, the time being epoch
 * milliseconds in decimal. status holds the value of the IOStatus returned by ProgressRatioUtils,
 * so it can read as in progress for a job already stored as completed.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

public class FinRptAnalysisRecordVO implements Serializable {

    /**
     * 记录id
     */
    private String recordId;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 分析对象
     */
    private MarketCompanyVO marketCompany;

    /**
     * 分析文件
     */
    private FileReportVO fileReport;

    /**
     * 分析状态
     */
    private String status;

    /**
     * 上下文id
     */
    private String ioContextId;

    /**
     * 预计耗时（秒）
     */
    private int estimateSeconds;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 进度比
     */
    private String progressRatio;

    /**
     * recordId and sessionId hold decimal long values, and for hot records the session id is "0".
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * The converter leaves marketCompany null when the record's stock code is empty, and sets an
     * unfilled VO when the company is not found.
     */
    public MarketCompanyVO getMarketCompany() {
        return marketCompany;
    }

    public void setMarketCompany(MarketCompanyVO marketCompany) {
        this.marketCompany = marketCompany;
    }

    public FileReportVO getFileReport() {
        return fileReport;
    }

    public void setFileReport(FileReportVO fileReport) {
        this.fileReport = fileReport;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIoContextId() {
        return ioContextId;
    }

    public void setIoContextId(String ioContextId) {
        this.ioContextId = ioContextId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * estimateSeconds is the analysis scenario's estimated duration as set by the converter, not
     * the time left for this record.
     */
    public int getEstimateSeconds() {
        return estimateSeconds;
    }

    public void setEstimateSeconds(int estimateSeconds) {
        this.estimateSeconds = estimateSeconds;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * progressRatio is a percent string such as "0%", "75%", "99%" or "100%".
     */
    public String getProgressRatio() {
        return progressRatio;
    }

    public void setProgressRatio(String progressRatio) {
        this.progressRatio = progressRatio;
    }
}
