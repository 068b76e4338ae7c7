package kd.laver.dfa.controller.openapi.converter;

import java.util.List;

import kd.laver.dfa.controller.openapi.vo.FinRptCompareRecordVO;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;

/**
 * Declares conversions from a user's scenario records and from hot scenario records into compare
 * record views. Each conversion is offered for one record and for a list. Implementations decide
 * the mapping and how null is handled.
 */
public interface FinRptCompareConverter {

    FinRptCompareRecordVO convertUserRecord(IOScenarioUserRecord ioScenarioUserRecord);

    List<FinRptCompareRecordVO> convertUserRecord(List<IOScenarioUserRecord> ioScenarioUserRecord);

    FinRptCompareRecordVO convertHotRecord(IOScenarioHotRecord ioScenarioHotRecord);


    List<FinRptCompareRecordVO> convertHotRecord(List<IOScenarioHotRecord> ioScenarioHotRecord);
}
