/*
 * Reads and changes the current user's scenario records in dfa_scenario_user_record, linking each
 * one to its IO context through IOContextDao. Queries load every matching row, newest first, and
 * page in memory. toRecord loads each record's IO context to build its FileReport, so every
 * returned record costs one extra lookup. Stop and delete act only on the current user's rows,
 * while listById, getById and refreshRecordStatus have no user filter. refreshRecordStatus moves
 * PROCESS rows to COMPLETED when their context has output, and to FAIL when the context is
 * missing.
 */
package kd.laver.dfa.io.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.io.IOServiceHelper;
import kd.laver.dfa.io.dao.IOContextDao;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.context.IOContext;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.service.IOScenarioUserRecordService;

public class IOScenarioUserRecordServiceImpl implements IOScenarioUserRecordService {

	private static final String ENTITY_USER_RECORD = "dfa_scenario_user_record";
	/**
	 * The id breaks ties between rows with the same createtime, keeping the order stable from page
	 * to page.
	 */
	private static final String ORDER_BY = "createtime desc, id desc";

	/**
	 * One DAO per service instance, shared by toRecord and refreshRecordStatus.
	 */
	private final IOContextDao ioContextDao = new IOContextDaoImpl();

	@Override
	public List<IOScenarioUserRecord> queryRecord(IOBusinessScenario scenario, boolean completedOnly, int pageIndex, int pageSize) {
		QFilter filter = currentUserFilter().and("scenario_type", "=", scenario.getValue());
		if (completedOnly) {
			// The returned filter is not reassigned, so this relies on and adding the condition to
			// filter itself.
			filter.and("io_status", "=", IOStatus.COMPLETED.getValue());
		}
		DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY_USER_RECORD, "*", filter.toArray(), ORDER_BY);
		List<IOScenarioUserRecord> records = new ArrayList<>();
		// Same paging as the hot record service: pageIndex 2 with pageSize 5 copies rows 5 to 9,
		// and an index below 1 counts as 1.
		int from = (Math.max(pageIndex, 1) - 1) * pageSize;
		for (int i = from; i < rows.length && i < from + pageSize; i++) {
			records.add(toRecord(rows[i]));
		}
		return records;
	}

	@Override
	public List<IOScenarioUserRecord> listById(List<Long> ids) {
		List<IOScenarioUserRecord> records = new ArrayList<>();
		// Null or empty ids return an empty list without querying.
		if (ids == null || ids.isEmpty()) {
			return records;
		}
		// Not limited to the current user. The result follows ORDER_BY, not the order of the ids.
		for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY_USER_RECORD, "*", new QFilter("id", "in", ids).toArray(), ORDER_BY)) {
			records.add(toRecord(row));
		}
		return records;
	}

	@Override
	public IOScenarioUserRecord getById(long id) {
		DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY_USER_RECORD, "*", new QFilter("id", "=", id).toArray());
		return row == null ? null : toRecord(row);
	}

	@Override
	public void stopRecord(long id) {
		// Only a PROCESS row owned by the current user matches, so stopping a finished, failed,
		// stopped or other user's record changes nothing.
		QFilter filter = currentUserFilter().and("id", "=", id).and("io_status", "=", IOStatus.PROCESS.getValue());
		DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY_USER_RECORD, "*", filter.toArray());
		if (row != null) {
			row.set("io_status", IOStatus.STOP.getValue());
			row.set("update_time", new Date());
			SaveServiceHelper.update(new DynamicObject[]{row});
		}
	}

	@Override
	public void delRecord(long id) {
		// The user filter means an id belonging to another user deletes nothing.
		DeleteServiceHelper.delete(ENTITY_USER_RECORD, currentUserFilter().and("id", "=", id).toArray());
	}

	@Override
	public void refreshRecordStatus(List<Long> ids) {
		// Only PROCESS rows are checked, so records already completed, failed or stopped keep
		// their status.
		QFilter filter = new QFilter("id", "in", ids).and("io_status", "=", IOStatus.PROCESS.getValue());
		List<DynamicObject> changed = new ArrayList<>();
		for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY_USER_RECORD, "*", filter.toArray())) {
			// A blank or non-numeric io_contextid also gives null here, so the record is marked
			// FAIL.
			IOContext ioContext = ioContextDao.findById(row.getString("io_contextid"));
			if (ioContext == null) {
				row.set("io_status", IOStatus.FAIL.getValue());
			} else if (StringUtils.isNotBlank(ioContext.getProcessedOutput())) {
				row.set("io_status", IOStatus.COMPLETED.getValue());
			} else {
				// The context exists but has no output yet, so the row stays PROCESS and is not
				// saved.
				continue;
			}
			row.set("update_time", new Date());
			changed.add(row);
		}
		// Saves all changed rows in one call, and skips the call when nothing changed.
		if (!changed.isEmpty()) {
			SaveServiceHelper.update(changed.toArray(new DynamicObject[0]));
		}
	}

	private static QFilter currentUserFilter() {
		// Reads the user from the request context, so every method that filters by user needs a
		// current request user.
		return new QFilter("userid", "=", RequestContext.get().getCurrUserId());
	}

	private IOScenarioUserRecord toRecord(DynamicObject row) {
		IOScenarioUserRecord record = new IOScenarioUserRecord();
		record.setId(row.getLong("id"));
		record.setSessionId(row.getLong("session_id"));
		record.setScenarioType(IOBusinessScenario.fromValue(row.getString("scenario_type")));
		record.setIoStatus(IOStatus.fromValue(row.getString("io_status")));
		record.setScenarioCondition(IOServiceHelper.getScenarioCondition(record.getScenarioType(), row.getString("scenario_condition")));
		record.setIoContextId(row.getString("io_contextid"));
		record.setCreateTime(row.getDate("createtime"));
		// Without a context, the record keeps the empty FileReport from its field initializer.
		IOContext ioContext = ioContextDao.findById(record.getIoContextId());
		if (ioContext != null) {
			record.setFileReport(IOServiceHelper.getFileReport(ioContext.getProcessedOutput()));
		}
		return record;
	}

}
