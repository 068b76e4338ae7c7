/*
 * Carries one financial-report comparison record to the open API, as filled by
 * FinRptCompareConverterImpl, with one company VO for each compared stock. Ids and the creation
 * time are strings, the time being epoch milliseconds in decimal. status holds the value of the
 * IOStatus returned by ProgressRatioUtils, so a completed job can still read as in progress.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

public class FinRptCompareRecordVO implements Serializable {

    /**
     * 记录id
     */
    private String recordId;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 被比较股票1
     */
    private MarketCompanyVO marketCompany1;

    /**
     * 被比较股票2
     */
    private MarketCompanyVO marketCompany2;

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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Each company is filled independently by the converter: it is null when its stock code is
     * empty and an unfilled VO when the company is not found.
     */
    public MarketCompanyVO getMarketCompany1() {
        return marketCompany1;
    }

    public void setMarketCompany1(MarketCompanyVO marketCompany1) {
        this.marketCompany1 = marketCompany1;
    }

    public MarketCompanyVO getMarketCompany2() {
        return marketCompany2;
    }

    public void setMarketCompany2(MarketCompanyVO marketCompany2) {
        this.marketCompany2 = marketCompany2;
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

    /**
     * estimateSeconds is the comparison scenario's estimated duration, not the time remaining for
     * this record.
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
     * progressRatio is a percent string such as "0%", "50%", "99%" or "100%".
     */
    public String getProgressRatio() {
        return progressRatio;
    }

    public void setProgressRatio(String progressRatio) {
        this.progressRatio = progressRatio;
    }
}
