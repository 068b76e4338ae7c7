/*
 * Turns stored financial-report comparison records, user-owned and hot, into FinRptCompareRecordVO
 * objects that name two stocks side by side. Both single-record entry points cast the record's
 * scenario condition to IOFinRptPkCondition and pass the fields to convertRecord. convertRecord
 * resolves each stock code separately through a MarketCompanyConverter. It takes the status and
 * progress text from ProgressRatioUtils using the FIN_RPT_PK timings. The list overloads apply the
 * single-record methods element by element and keep the input order.
 */
package kd.laver.dfa.controller.openapi.converter.impl;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.laver.dfa.common.utils.Pair;
import kd.laver.dfa.controller.openapi.converter.FinRptCompareConverter;
import kd.laver.dfa.controller.openapi.converter.MarketCompanyConverter;
import kd.laver.dfa.controller.openapi.vo.FileReportVO;
import kd.laver.dfa.controller.openapi.vo.FinRptCompareRecordVO;
import kd.laver.dfa.controller.openapi.vo.MarketCompanyVO;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptPkCondition;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;

public class FinRptCompareConverterImpl implements FinRptCompareConverter {

    /**
     * Set once in the constructor, so each converter has its own MarketCompanyConverterImpl and,
     * through it, its own market company service.
     */
    private MarketCompanyConverter marketCompanyConverter;

    public FinRptCompareConverterImpl() {
        this.marketCompanyConverter = new MarketCompanyConverterImpl();
    }

    @Override
    public FinRptCompareRecordVO convertUserRecord(IOScenarioUserRecord userRecord) {
        // The cast requires a comparison-scenario record; any other condition type fails here with
        // a ClassCastException.
        IOFinRptPkCondition pkCondition = (IOFinRptPkCondition)userRecord.getScenarioCondition();
        return convertRecord(
            userRecord.getId(),
            userRecord.getSessionId(),
            false,
            pkCondition,
            userRecord.getFileReport(),
            userRecord.getIoStatus(),
            userRecord.getIoContextId(),
            userRecord.getCreateTime()
        );
    }

    @Override
    public List<FinRptCompareRecordVO> convertUserRecord(List<IOScenarioUserRecord> userRecords) {
        return userRecords.stream()
            .map(this::convertUserRecord)
            .collect(Collectors.toList());
    }

    @Override
    public FinRptCompareRecordVO convertHotRecord(IOScenarioHotRecord hotRecord) {
        IOFinRptPkCondition pkCondition = (IOFinRptPkCondition) hotRecord.getScenarioCondition();
        // Hot records have no session, so the session id is passed as 0 and shown as "0". isHot
        // set to true makes a completed hot comparison show 100% straight away.
        return convertRecord(
            hotRecord.getId(),
            0,
            true,
            pkCondition,
            hotRecord.getFileReport(),
            hotRecord.getIoStatus(),
            hotRecord.getIoContextId(),
            hotRecord.getCreateTime()
        );
    }

    @Override
    public List<FinRptCompareRecordVO> convertHotRecord(List<IOScenarioHotRecord> hotRecords) {
        return hotRecords.stream()
            .map(this::convertHotRecord)
            .collect(Collectors.toList());
    }

    private FinRptCompareRecordVO convertRecord(
        long recordId,
        long sessionId,
        boolean isHot,
        IOFinRptPkCondition pkCondition,
        FileReport fileReport,
        IOStatus ioStatus,
        String ioContextId,
        Date createTime
    ) {
        FinRptCompareRecordVO vo = new FinRptCompareRecordVO();
        vo.setRecordId(String.valueOf(recordId));
        vo.setSessionId(String.valueOf(sessionId));
        // The two sides are converted independently. One side can be null (its code is empty) or
        // an unfilled VO (its code is not found) while the other side is filled.
        MarketCompanyVO companyVO1 = this.marketCompanyConverter.convert(pkCondition.getStockCode1());
        vo.setMarketCompany1(companyVO1);
        MarketCompanyVO companyVO2 = this.marketCompanyConverter.convert(pkCondition.getStockCode2());
        vo.setMarketCompany2(companyVO2);
        vo.setFileReport(convert(fileReport));
        vo.setIoContextId(ioContextId);
        vo.setEstimateSeconds(IOBusinessScenario.FIN_RPT_PK.getEstimateSeconds());
        vo.setCreateTime(String.valueOf(createTime.getTime()));

        // Uses the comparison scenario's minimum and estimated seconds, so the same elapsed time
        // can give a different ratio here than for an analysis record.
        Pair<IOStatus, String> progressRatioResult =
            ProgressRatioUtils.genProgressRatio(
                isHot,
                ioStatus,
                createTime,
                IOBusinessScenario.FIN_RPT_PK.getMinSeconds(),
                IOBusinessScenario.FIN_RPT_PK.getEstimateSeconds()
            );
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
