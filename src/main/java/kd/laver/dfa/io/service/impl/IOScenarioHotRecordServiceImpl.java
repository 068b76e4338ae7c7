/*
 * Lists enabled hot records for one scenario and language and pages them in memory. It loads every
 * matching row, ordered by rank and then newest first, and copies one page into
 * IOScenarioHotRecord objects. Each row's report comes from its own report_title, report_type and
 * report_url columns, and its condition is parsed through IOServiceHelper.
 */
package kd.laver.dfa.io.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.io.IOServiceHelper;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;
import kd.laver.dfa.io.service.IOScenarioHotRecordService;

public class IOScenarioHotRecordServiceImpl implements IOScenarioHotRecordService {

	private static final String ENTITY_HOT_RECORD = "dfa_scenario_hot_record";

	@Override
	public List<IOScenarioHotRecord> queryRecord(IOBusinessScenario scenario, String langTag, int pageIndex, int pageSize) {
		QFilter filter = new QFilter("scenario_type", "=", scenario.getValue())
				.and("lang", "=", langTag)
				.and("enable", "=", Boolean.TRUE);
		// All matching rows are loaded and the page is cut from the array afterwards, so the cost
		// grows with the total count, not with the page size.
		DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY_HOT_RECORD, "*", filter.toArray(), "rank_num asc, createtime desc");
		List<IOScenarioHotRecord> records = new ArrayList<>();
		// A page index below 1 counts as 1. With pageIndex 3 and pageSize 10, from is 20 and rows
		// 20 to 29 are copied, or fewer if the array ends first.
		int from = (Math.max(pageIndex, 1) - 1) * pageSize;
		for (int i = from; i < rows.length && i < from + pageSize; i++) {
			records.add(toRecord(rows[i]));
		}
		return records;
	}

	private static IOScenarioHotRecord toRecord(DynamicObject row) {
		IOScenarioHotRecord record = new IOScenarioHotRecord();
		record.setId(row.getLong("id"));
		record.setIoStatus(IOStatus.fromValue(row.getString("io_status")));
		// The scenario is read from the row, not from the method argument. An unknown value gives
		// a null condition.
		record.setScenarioCondition(IOServiceHelper.getScenarioCondition(IOBusinessScenario.fromValue(row.getString("scenario_type")),
				row.getString("scenario_condition")));
		record.setIoContextId(row.getString("io_contextid"));
		record.setCreateTime(row.getDate("createtime"));
		FileReport fileReport = new FileReport();
		fileReport.setTitle(row.getString("report_title"));
		fileReport.setType(row.getString("report_type"));
		fileReport.setUrl(row.getString("report_url"));
		record.setFileReport(fileReport);
		return record;
	}

}
