package kd.laver.dfa.controller.openapi.converter;

import java.util.List;

import kd.laver.dfa.controller.openapi.vo.FinRptAnalysisRecordVO;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;

/**
 * Declares conversions from a user's scenario records and from hot scenario records into analysis
 * record views. Each conversion is offered for one record and for a list. Implementations decide
 * the mapping and how null is handled.
 */
public interface FinRptAnalysisConverter {

    FinRptAnalysisRecordVO convertUserRecord(IOScenarioUserRecord ioScenarioUserRecord);

    List<FinRptAnalysisRecordVO> convertUserRecord(List<IOScenarioUserRecord> ioScenarioUserRecord);

    FinRptAnalysisRecordVO convertHotRecord(IOScenarioHotRecord ioScenarioHotRecord);


    List<FinRptAnalysisRecordVO> convertHotRecord(List<IOScenarioHotRecord> ioScenarioHotRecord);
}
