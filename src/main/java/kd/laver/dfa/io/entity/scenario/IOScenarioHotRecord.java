/*
 * Holds one dfa_scenario_hot_record row as IOScenarioHotRecordServiceImpl maps it: status, parsed
 * scenario condition, IO context id and creation time. Unlike the user record, its FileReport is
 * built from report columns on the row itself, not from an IO context.
 */
package kd.laver.dfa.io.entity.scenario;

import java.util.Date;

import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;

/**
 * 场景的热门记录(dfa_scenario_hot_record)
 *
 */
public class IOScenarioHotRecord {

	/**
	 * Primitive long, so an unset id reads 0.
	 */
	private long id;
	/**
	 * Null when io_status holds text IOStatus does not know.
	 */
	private IOStatus ioStatus;
	/** 场景条件：IOFinRptAnalysisCondition 或 IOFinRptPkCondition，按场景 */
	private Object scenarioCondition;
	/**
	 * Kept as the raw io_contextid string. The hot record service loads no context for it.
	 */
	private String ioContextId;
	private Date createTime;
	/** 记录中的报告文件(report_title、report_type、report_url)，不为 null */
	private FileReport fileReport = new FileReport();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public IOStatus getIoStatus() {
		return ioStatus;
	}

	public void setIoStatus(IOStatus ioStatus) {
		this.ioStatus = ioStatus;
	}

	public Object getScenarioCondition() {
		return scenarioCondition;
	}

	public void setScenarioCondition(Object scenarioCondition) {
		this.scenarioCondition = scenarioCondition;
	}

	public String getIoContextId() {
		return ioContextId;
	}

	public void setIoContextId(String ioContextId) {
		this.ioContextId = ioContextId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public FileReport getFileReport() {
		return fileReport;
	}

	public void setFileReport(FileReport fileReport) {
		this.fileReport = fileReport;
	}

}
