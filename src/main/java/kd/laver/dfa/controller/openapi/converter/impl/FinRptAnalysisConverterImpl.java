/*
 * Turns stored financial-report analysis records into FinRptAnalysisRecordVO objects for the open
 * API, for both a user's own records and the shared hot ones. Each single-record entry point
 * unpacks its record type and passes the fields to convertRecord. convertRecord fills the view
 * object and resolves the analysed stock through a MarketCompanyConverter. It then asks
 * ProgressRatioUtils for the displayed status and progress text, using the FIN_RPT_ANALYSIS timing
 * figures. The list overloads map the single-record methods over their input in order.
 */
package kd.laver.dfa.controller.openapi.converter.impl;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.laver.dfa.common.utils.Pair;
import kd.laver.dfa.controller.openapi.converter.FinRptAnalysisConverter;
import kd.laver.dfa.controller.openapi.converter.MarketCompanyConverter;
import kd.laver.dfa.controller.openapi.vo.FileReportVO;
import kd.laver.dfa.controller.openapi.vo.FinRptAnalysisRecordVO;
import kd.laver.dfa.controller.openapi.vo.MarketCompanyVO;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptAnalysisCondition;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;

public class FinRptAnalysisConverterImpl implements FinRptAnalysisConverter {

    /**
     * Each converter instance builds its own MarketCompanyConverterImpl, and that in turn creates
     * its own market company service.
     */
    private final MarketCompanyConverter marketCompanyConverter = new MarketCompanyConverterImpl();

    @Override
    public FinRptAnalysisRecordVO convertUserRecord(IOScenarioUserRecord userRecord) {
        // The cast requires the record to belong to the analysis scenario; a record whose
        // condition is of another type fails here with a ClassCastException.
        IOFinRptAnalysisCondition analysisCondition = (IOFinRptAnalysisCondition)userRecord.getScenarioCondition();
        return convertRecord(
            userRecord.getId(),
            userRecord.getSessionId(),
            false,
            analysisCondition,
            userRecord.getFileReport(),
            userRecord.getIoStatus(),
            userRecord.getIoContextId(),
            userRecord.getCreateTime()
        );
    }

    @Override
    public List<FinRptAnalysisRecordVO> convertUserRecord(List<IOScenarioUserRecord> userRecords) {
        // Produces one VO per record in input order, so an empty list gives an empty list.
        return userRecords.stream()
            .map(this::convertUserRecord)
            .collect(Collectors.toList());
    }

    @Override
    public FinRptAnalysisRecordVO convertHotRecord(IOScenarioHotRecord hotRecord) {
        IOFinRptAnalysisCondition analysisCondition = (IOFinRptAnalysisCondition)hotRecord.getScenarioCondition();
        // Hot records carry no session, so the session id is passed as 0 and the VO shows "0".
        // isHot set to true makes a completed hot record read 100% at once instead of waiting out
        // the minimum duration.
        return convertRecord(
            hotRecord.getId(),
            0,
            true,
            analysisCondition,
            hotRecord.getFileReport(),
            hotRecord.getIoStatus(),
            hotRecord.getIoContextId(),
            hotRecord.getCreateTime()
        );
    }

    @Override
    public List<FinRptAnalysisRecordVO> convertHotRecord(List<IOScenarioHotRecord> hotRecords) {
        return hotRecords.stream()
            .map(this::convertHotRecord)
            .collect(Collectors.toList());
    }

    private FinRptAnalysisRecordVO convertRecord(
        long recordId,
        long sessionId,
        boolean isHot,
        IOFinRptAnalysisCondition analysisCondition,
        FileReport fileReport,
        IOStatus ioStatus,
        String ioContextId,
        Date createTime
    ) {
        FinRptAnalysisRecordVO vo = new FinRptAnalysisRecordVO();
        // Ids and the creation time are written as decimal strings, the time as epoch
        // milliseconds; for example, a createTime of 1000 ms after the epoch becomes "1000".
        vo.setRecordId(String.valueOf(recordId));
        vo.setSessionId(String.valueOf(sessionId));
        MarketCompanyVO companyVO = this.marketCompanyConverter.convert(analysisCondition.getStockCode());
        vo.setMarketCompany(companyVO);
        vo.setFileReport(convert(fileReport));
        vo.setIoContextId(ioContextId);
        vo.setEstimateSeconds(IOBusinessScenario.FIN_RPT_ANALYSIS.getEstimateSeconds());
        vo.setCreateTime(String.valueOf(createTime.getTime()));

        Pair<IOStatus, String> progressRatioResult =
            ProgressRatioUtils.genProgressRatio(
                isHot,
                ioStatus, createTime,
                IOBusinessScenario.FIN_RPT_ANALYSIS.getMinSeconds(),
                IOBusinessScenario.FIN_RPT_ANALYSIS.getEstimateSeconds()
            );
        // The status written here is the one ProgressRatioUtils returns, which can be PROCESS even
        // when the stored status is COMPLETED.
        vo.setStatus(progressRatioResult.getKey().getValue());
        vo.setProgressRatio(progressRatioResult.getValue());
        return vo;
    }

    private FileReportVO convert(FileReport fileReport) {
        FileReportVO reportVO = new FileReportVO();
        reportVO.setTitle(fileReport.getTitle());
        reportVO.setType(fileReport.getType());
        reportVO.setUrl(fileReport.getUrl());
        return reportVO;
    }
}
