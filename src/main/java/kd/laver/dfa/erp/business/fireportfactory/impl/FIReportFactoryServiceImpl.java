/*
 * Builds AI-written financial reports and serves the user's history around them. createReport
 * stores a dfa_fi_report row plus one task per outline paragraph of the chosen framework, then
 * hands generate to a background thread. That thread calls the AI platform prompt for each task in
 * seq order, saves each answer and finally writes the joined Markdown and the overall status onto
 * the report. Reading, renaming, translating, exporting and deleting all go through loadReport,
 * which throws when the id is null or unknown. The parameter pickers read dfa_rpt_dimension rows
 * filtered by the framework's data-source type and drop repeated code and name pairs.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import com.fasterxml.jackson.core.type.TypeReference;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.Pair;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileInfo;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fireportfactory.FIReportFactoryService;
import kd.laver.dfa.erp.business.reportframework.FiRptFrameworkService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.business.reportframework.entity.ParagraphDatasource;
import kd.laver.dfa.erp.business.reportframework.impl.FiRptFrameworkServiceImpl;
import kd.laver.dfa.erp.common.dto.CompanyParamVO;
import kd.laver.dfa.erp.common.dto.DatasourceInfo;
import kd.laver.dfa.erp.common.dto.FinPolicyParamReq;
import kd.laver.dfa.erp.common.dto.FinPolicyParamVisibleVO;
import kd.laver.dfa.erp.common.dto.GenerateFiReportReqDTO;
import kd.laver.dfa.erp.common.dto.PeriodVO;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.ReportModifyReq;
import kd.laver.dfa.erp.common.dto.ReportPeriodReq;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;
import kd.laver.dfa.erp.common.dto.TaskInfo;
import kd.laver.dfa.erp.common.dto.UserRecordStatusDTO;
import kd.laver.dfa.erp.common.dto.UserRecordStatusVO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;
import kd.laver.dfa.erp.common.enums.TextLang;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.service.IOScenarioUserRecordService;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;

public class FIReportFactoryServiceImpl implements FIReportFactoryService {

	private static final Log logger = LogFactory.getLog(FIReportFactoryServiceImpl.class);

	public static final String ENTITY_REPORT = "dfa_fi_report";
	public static final String ENTITY_TASK = "dfa_fi_report_task";
	private static final String ENTITY_USER_RECORD = "dfa_scenario_user_record";
	private static final String ENTITY_DIMENSION = "dfa_rpt_dimension";
	private static final String ENTITY_ITEM_DATA = "dfa_fin_report_item_data";
	private static final String ENTITY_ITEM = "ipo_fin_report_item";
	/** AI平台提示词：生成一个段落、翻译 */
	public static final String PROMPT_PARAGRAPH = "DFA_FRF_PARAGRAPH";
	public static final String PROMPT_TRANSLATE = "DFA_FRF_TRANSLATE";
	/** 用户历史记录类型 */
	public static final String TYPE_REPORT = "fiReport";
	public static final String TYPE_ANALYSIS = "finRptAnalysis";
	public static final String TYPE_COMPARE = "finRptCompare";
	/**
	 * Period types offered by getReportPeriod, in display order from annual down to monthly; rows
	 * with any other period type are ignored there.
	 */
	private static final Map<String, String> PERIOD_TYPE_NAMES = new LinkedHashMap<>();

	static {
		PERIOD_TYPE_NAMES.put("ANNUAL", "年报");
		PERIOD_TYPE_NAMES.put("SEMI_ANNUAL", "半年报");
		PERIOD_TYPE_NAMES.put("QUARTERLY", "季报");
		PERIOD_TYPE_NAMES.put("MONTHLY", "月报");
	}

	/**
	 * Both collaborators are created per service instance; the framework service supplies outlines
	 * and data-source types.
	 */
	private final FiRptFrameworkService frameworkService = new FiRptFrameworkServiceImpl();
	private final IOScenarioUserRecordService userRecordService = new IOScenarioUserRecordServiceImpl();

	@Override
	public ReportInfo createReport(GenerateFiReportReqDTO req) {
		// The framework is read once here; its outline decides the tasks, and its title names the
		// report when the request gives no name.
		RptFrameInfo frame = frameworkService.getByPk(req.getRptFrameId());
		DynamicObject report = BusinessDataServiceHelper.newDynamicObject(ENTITY_REPORT);
		report.set("name", StringUtils.isBlank(req.getReportName()) ? frame.getTitle() : req.getReportName());
		report.set("rptframe", frame.getId());
		report.set("params", JsonUtils.serializeObject(req));
		report.set("status", IOStatus.PROCESS.getValue());
		report.set("creator", RequestContext.get().getCurrUserId());
		report.set("createtime", new Date());
		report.set("modifytime", new Date());
		// Saved before the tasks so that the generated id exists to link them.
		SaveServiceHelper.save(new DynamicObject[]{report});
		long reportId = report.getLong("id");
		List<DynamicObject> tasks = new ArrayList<>();
		for (FrameworkConverter.Chapter chapter : frame.getRptFramework().getChapters()) {
			for (FrameworkConverter.Paragraph paragraph : chapter.getParagraphs()) {
				DynamicObject task = BusinessDataServiceHelper.newDynamicObject(ENTITY_TASK);
				task.set("report", reportId);
				// seq counts paragraphs across all chapters from 1, e.g. two chapters of two
				// paragraphs give 1 to 4; generate and listReportTask read tasks in this order.
				task.set("seq", tasks.size() + 1);
				task.set("chapter", chapter.getTitle());
				task.set("title", paragraph.getTitle());
				// The paragraph's data source is stored as JSON; items() reads its item list back
				// for the prompt data and for listReportDatasource.
				task.set("datasource", JsonUtils.serializeObject(paragraph.getDatasource()));
				task.set("status", IOStatus.PROCESS.getValue());
				task.set("createtime", new Date());
				tasks.add(task);
			}
		}
		SaveServiceHelper.save(tasks.toArray(new DynamicObject[0]));
		// Generation starts only after both saves, so the background thread finds the report and
		// all its tasks; the caller gets the id and name at once while the statuses are still in
		// process.
		ThreadPools.executeOnce("dfa_fi_report_" + reportId, () -> generate(reportId));
		ReportInfo info = new ReportInfo();
		info.setReportId(reportId);
		info.setReportName(report.getString("name"));
		return info;
	}

	/**
	 * 逐个任务请AI平台生成段落(提示词变量：章、段落标题、报告参数、数据)，全部完成后报告完成
	 */
	private void generate(long reportId) {
		DynamicObject report = loadReport(reportId);
		// Reads the request back from the stored JSON rather than taking it from the caller.
		GenerateFiReportReqDTO req = JsonUtils.deserializeObject(report.getString("params"), GenerateFiReportReqDTO.class);
		boolean allDone = true;
		StringBuilder content = new StringBuilder();
		// Last chapter heading written; null so that the first task opens a heading.
		String chapter = null;
		for (DynamicObject task : loadTasks(reportId)) {
			Map<String, Object> variables = new HashMap<>();
			variables.put("chapter", task.getString("chapter"));
			variables.put("title", task.getString("title"));
			variables.put("params", paramsText(req));
			variables.put("data", dataText(req, items(task)));
			Map<String, Object> answer = callPrompt(PROMPT_PARAGRAPH, task.getString("title"), variables);
			// Only errorCode "0" counts as success; any other code fails the task and with it the
			// report.
			boolean done = "0".equals(answer.get("errorCode"));
			// One failed task marks the whole report failed, but the loop still runs every
			// remaining task.
			allDone &= done;
			task.set("status", (done ? IOStatus.COMPLETED : IOStatus.FAIL).getValue());
			// A failed task keeps the platform's message as its content, and that text also enters
			// the report body.
			task.set("content", String.valueOf(done ? answer.get("data") : answer.get("message")));
			SaveServiceHelper.save(new DynamicObject[]{task});
			// Tasks come in seq order, so a chapter's paragraphs are adjacent and its heading is
			// written once, e.g. chapters A, A, B give "# A", two "## " sections, then "# B".
			if (!task.getString("chapter").equals(chapter)) {
				chapter = task.getString("chapter");
				content.append("# ").append(chapter).append("\n\n");
			}
			content.append("## ").append(task.getString("title")).append("\n\n").append(task.getString("content")).append("\n\n");
		}
		// Trimmed to drop the blank lines after the last section.
		report.set("content", content.toString().trim());
		report.set("status", (allDone ? IOStatus.COMPLETED : IOStatus.FAIL).getValue());
		report.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{report});
	}

	/**
	 * Joins the names of the request parameters that are set, in fixed order, with the full-width
	 * comma "，", skipping null or blank ones; e.g. a company named X and a period named 2023 give
	 * "X，2023".
	 */
	private static String paramsText(GenerateFiReportReqDTO req) {
		StringBuilder text = new StringBuilder();
		CodeName[] params = {req.getCompany(), req.getPeriodType(), req.getPeriod(), req.getAcctSys(), req.getAcctPolicy(), req.getCurrency(), req.getAmountUnit()};
		for (CodeName param : params) {
			if (param != null && StringUtils.isNotBlank(param.getName())) {
				text.append(text.length() == 0 ? "" : "，").append(param.getName());
			}
		}
		return text.toString();
	}

	/**
	 * 本公司该报告期的报表项目数据，每项一行“项目名称: 金额”
	 */
	private static String dataText(GenerateFiReportReqDTO req, List<String> items) {
		// No items or no company means no data lookup, so the prompt gets empty data.
		if (items.isEmpty() || req.getCompany() == null) {
			return "";
		}
		QFilter filter = new QFilter("ipoorg.number", "=", req.getCompany().getCode()).and("fin_report_item.number", "in", items);
		// A period code starting with four digits limits rows to that year, e.g. "2023-06" filters
		// year 2023; other codes leave all years.
		if (req.getPeriod() != null && StringUtils.isNotBlank(req.getPeriod().getCode()) && req.getPeriod().getCode().matches("\\d{4}.*")) {
			filter.and("year", "=", Integer.parseInt(req.getPeriod().getCode().substring(0, 4)));
		}
		StringBuilder text = new StringBuilder();
		// Rows come newest report date first, so several dates of one item appear as several
		// lines.
		for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY_ITEM_DATA, null, filter.toArray(), "report_date desc")) {
			// stripTrailingZeros with toPlainString prints 1200.00 as 1200 and 12.50 as 12.5.
			text.append(row.getString("fin_report_item.rptshowname")).append(": ").append(row.getBigDecimal("amount").stripTrailingZeros().toPlainString()).append("\n");
		}
		return text.toString().trim();
	}

	/**
	 * Synchronously calls the AI platform's GaiPromptService through the ai/gai biz service
	 * dispatch and parses its JSON reply into a map; callers read errorCode, data and message from
	 * it.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> callPrompt(String prompt, String message, Map<String, Object> variables) {
		String answer = (String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall", prompt, message, variables);
		logger.info("callPrompt: prompt:{}, answer:{}", prompt, answer);
		return JsonUtils.deserializeObject(answer, Map.class);
	}

	@Override
	public List<TaskInfo> listReportTask(long reportId) {
		// Called only for its check: a missing report throws before any task is read.
		loadReport(reportId);
		List<TaskInfo> infos = new ArrayList<>();
		for (DynamicObject task : loadTasks(reportId)) {
			TaskInfo info = new TaskInfo();
			info.setTaskId(task.getLong("id"));
			info.setChapter(task.getString("chapter"));
			info.setTitle(task.getString("title"));
			info.setStatus(task.getString("status"));
			info.setContent(task.getString("content"));
			infos.add(info);
		}
		return infos;
	}

	@Override
	public Boolean modifyReportName(ReportModifyReq reportModifyReq) {
		DynamicObject report = loadReport(reportModifyReq.getReportId());
		report.set("name", reportModifyReq.getReportName());
		report.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{report});
		return Boolean.TRUE;
	}

	@Override
	public ReportDetailInfo getReportDetail(Long reportId) {
		DynamicObject report = loadReport(reportId);
		ReportDetailInfo detail = new ReportDetailInfo();
		detail.setReportName(report.getString("name"));
		detail.setReportNameEn(report.getString("name_en"));
		detail.setStatus(report.getString("status"));
		detail.setRptFrameId(report.getLong("rptframe"));
		detail.setParam(JsonUtils.deserializeObject(report.getString("params"), GenerateFiReportReqDTO.class));
		detail.setContent(report.getString("content"));
		detail.setContentEn(report.getString("content_en"));
		// Both times are returned as epoch milliseconds.
		detail.setCreateTime(report.getDate("createtime").getTime());
		detail.setUpdateTime(report.getDate("modifytime").getTime());
		return detail;
	}

	@Override
	public String downloadFile(FileType fileType, Long reportId, TextLang lang) {
		DynamicObject report = loadReport(reportId);
		// Export needs a completed report, so in-process or failed reports throw.
		if (!IOStatus.COMPLETED.getValue().equals(report.getString("status"))) {
			throw new KDBizException("报告未生成完毕: " + reportId);
		}
		// Only the name falls back to the base field when the language's field is blank; the
		// content is read from the language's field as it is.
		String name = StringUtils.isBlank(report.getString(field("name", lang))) ? report.getString("name") : report.getString(field("name", lang));
		byte[] bytes = ReportDocumentWriter.write(fileType, name, report.getString(field("content", lang)));
		// The file name is the report name plus the file type's code as extension; the returned
		// value is whatever uploadFile gives back.
		return FileServiceUtil.uploadFile(new FileInfo(name + "." + fileType.getCode(), " ", fileType, (long) bytes.length, new ByteArrayInputStream(bytes)));
	}

	@Override
	public List<DatasourceInfo> listReportDatasource(long reportId) {
		// Checks that the report exists before reading its tasks.
		loadReport(reportId);
		List<DatasourceInfo> infos = new ArrayList<>();
		for (DynamicObject task : loadTasks(reportId)) {
			List<String> items = items(task);
			List<CodeName> named = new ArrayList<>();
			Map<String, String> names = new HashMap<>();
			// One lookup per task maps item numbers to display names.
			for (DynamicObject item : BusinessDataServiceHelper.load(ENTITY_ITEM, "number,rptshowname", new QFilter("number", "in", items).toArray())) {
				names.put(item.getString("number"), item.getString("rptshowname"));
			}
			// Keeps the task's item order; an unknown number gets a null name.
			items.forEach(number -> named.add(new CodeName(number, names.get(number))));
			DatasourceInfo info = new DatasourceInfo();
			info.setChapter(task.getString("chapter"));
			info.setTitle(task.getString("title"));
			info.setItems(named);
			infos.add(info);
		}
		return infos;
	}

	@Override
	public Pair<List<UserRecordVO>, Boolean> listUserRecords(String searchText, Integer pageSize, Long lastCreateTime, Long lastRecordId) {
		// All matching records of the current user are loaded and merged in memory, then cut to
		// one page.
		long userId = RequestContext.get().getCurrUserId();
		List<UserRecordVO> records = new ArrayList<>();
		QFilter reportFilter = new QFilter("creator", "=", userId);
		if (StringUtils.isNotBlank(searchText)) {
			// The search text matches the report name in either language, and for analysis and
			// compare records the scenario condition tag.
			reportFilter.and(new QFilter("name", "like", "%" + searchText + "%").or("name_en", "like", "%" + searchText + "%"));
		}
		for (DynamicObject report : BusinessDataServiceHelper.load(ENTITY_REPORT, "id,name,session_id,createtime,status", reportFilter.toArray())) {
			ReportInfo info = new ReportInfo();
			info.setReportId(report.getLong("id"));
			info.setReportName(report.getString("name"));
			records.add(record(report.getLong("id"), report.getString("session_id"), TYPE_REPORT, info, report.getDate("createtime"), report.getString("status")));
		}
		QFilter ioFilter = new QFilter("userid", "=", userId).and("scenario_type", "in",
				List.of(IOBusinessScenario.FIN_RPT_ANALYSIS.getValue(), IOBusinessScenario.FIN_RPT_PK.getValue()));
		if (StringUtils.isNotBlank(searchText)) {
			ioFilter.and("scenario_condition_tag", "like", "%" + searchText + "%");
		}
		for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY_USER_RECORD, "id,session_id,scenario_type,createtime,io_status", ioFilter.toArray())) {
			// Compare scenario rows become finRptCompare, every other selected row finRptAnalysis.
			String type = IOBusinessScenario.FIN_RPT_PK.getValue().equals(row.getString("scenario_type")) ? TYPE_COMPARE : TYPE_ANALYSIS;
			records.add(record(row.getLong("id"), String.valueOf(row.getLong("session_id")), type, null, row.getDate("createtime"), row.getString("io_status")));
		}
		// reversed() applies to the whole comparator, so the order is newest first and, within the
		// same time, higher id first.
		records.sort(Comparator.comparing(UserRecordVO::getCreateTime).thenComparing(UserRecordVO::getRecordId).reversed());
		if (lastCreateTime != null && lastRecordId != null) {
			// Keyset cursor: drops every record at or before the last one shown, e.g. a last
			// record of time 1000 and id 7 removes later times and time 1000 with id 7 or more,
			// keeping time 1000 with id 6.
			records.removeIf(r -> r.getCreateTime() > lastCreateTime || r.getCreateTime().equals(lastCreateTime) && r.getRecordId() >= lastRecordId);
		}
		// pageSize must not be null because it is unboxed here; the page is copied so it no longer
		// views the full list.
		List<UserRecordVO> page = new ArrayList<>(records.subList(0, Math.min(pageSize, records.size())));
		List<Long> ioIds = new ArrayList<>();
		page.stream().filter(r -> !TYPE_REPORT.equals(r.getType())).forEach(r -> ioIds.add(r.getRecordId()));
		Map<Long, IOScenarioUserRecord> ioRecords = new HashMap<>();
		// Only non-report records on the page get their scenario record, loaded in one call by id.
		userRecordService.listById(ioIds).forEach(r -> ioRecords.put(r.getId(), r));
		page.stream().filter(r -> !TYPE_REPORT.equals(r.getType())).forEach(r -> r.setDetail(ioRecords.get(r.getRecordId())));
		// The flag is true when records remain beyond this page.
		return new Pair<>(page, records.size() > page.size());
	}

	/**
	 * Builds one list entry; createTime must be non-null since it is turned into epoch
	 * milliseconds.
	 */
	private static UserRecordVO record(long id, String sessionId, String type, Object detail, Date createTime, String status) {
		UserRecordVO record = new UserRecordVO();
		record.setRecordId(id);
		record.setSessionId(sessionId);
		record.setType(type);
		record.setDetail(detail);
		record.setCreateTime(createTime.getTime());
		record.setStatus(status);
		return record;
	}

	@Override
	public List<UserRecordStatusVO> getUserRecordStatus(List<UserRecordStatusDTO> recordList) {
		List<UserRecordStatusVO> statuses = new ArrayList<>();
		for (UserRecordStatusDTO dto : recordList) {
			UserRecordStatusVO status = new UserRecordStatusVO();
			status.setRecordId(dto.getRecordId());
			status.setType(dto.getType());
			// Report statuses are read directly; scenario records are refreshed first and then
			// read, one record at a time.
			if (TYPE_REPORT.equals(dto.getType())) {
				status.setStatus(loadReport(dto.getRecordId()).getString("status"));
			} else {
				userRecordService.refreshRecordStatus(List.of(dto.getRecordId()));
				IOScenarioUserRecord record = userRecordService.getById(dto.getRecordId());
				// A missing record or status gives a null status instead of an error.
				status.setStatus(record == null || record.getIoStatus() == null ? null : record.getIoStatus().getValue());
			}
			statuses.add(status);
		}
		return statuses;
	}

	@Override
	public void deleteRecord(Long recordId, String type) {
		if (TYPE_REPORT.equals(type)) {
			DynamicObject report = loadReport(recordId);
			// Reports are deleted only by their creator; a call by anyone else returns without
			// deleting or raising an error.
			if (report.getLong("creator") == RequestContext.get().getCurrUserId()) {
				DeleteServiceHelper.delete(ENTITY_TASK, new QFilter("report", "=", recordId).toArray());
				DeleteServiceHelper.delete(ENTITY_REPORT, new QFilter("id", "=", recordId).toArray());
			}
		} else {
			userRecordService.delRecord(recordId);
		}
	}

	@Override
	public CompanyParamVO getCompanyParamData(Long rptFrameId) {
		CompanyParamVO vo = new CompanyParamVO();
		// The data-source type comes from the framework; the companies are the distinct acctorg
		// code and name pairs in its dimensions.
		vo.setDataSrcType(frameworkService.getByPk(rptFrameId).getDataSrcType());
		vo.setCompanyList(distinct(dimensions(rptFrameId, null, null, null), "acctorg"));
		return vo;
	}

	@Override
	public List<PeriodVO> getReportPeriod(ReportPeriodReq req) {
		Map<String, Set<String>> periods = new LinkedHashMap<>();
		// Each known type gets a set sorted in reverse string order, so "2023-12" precedes
		// "2023-06" and duplicates collapse.
		PERIOD_TYPE_NAMES.keySet().forEach(type -> periods.put(type, new TreeSet<>(Comparator.reverseOrder())));
		for (DynamicObject row : dimensions(req.getRptFrameId(), req.getCompanyCode(), null, null)) {
			// Rows with an unknown period type or a blank period are skipped.
			if (periods.containsKey(row.getString("periodtype")) && StringUtils.isNotBlank(row.getString("period"))) {
				periods.get(row.getString("periodtype")).add(row.getString("period"));
			}
		}
		List<PeriodVO> result = new ArrayList<>();
		periods.forEach((type, list) -> {
			// Types with no periods are left out, and the rest keep the annual, semi-annual,
			// quarterly, monthly order; each period serves as its own code and name.
			if (!list.isEmpty()) {
				PeriodVO vo = new PeriodVO();
				vo.setPeriodType(new CodeName(type, PERIOD_TYPE_NAMES.get(type)));
				List<CodeName> periodList = new ArrayList<>();
				list.forEach(period -> periodList.add(new CodeName(period, period)));
				vo.setPeriodList(periodList);
				result.add(vo);
			}
		});
		return result;
	}

	@Override
	public List<CodeName> getAcctSysList(FinPolicyParamReq req) {
		// Filtered by framework, company, accounting system and policy codes when set; the same
		// dimension query backs the three lists below.
		return distinct(dimensions(req), "acctsys");
	}

	@Override
	public List<CodeName> getAcctPolicyList(FinPolicyParamReq req) {
		return distinct(dimensions(req), "acctpolicy");
	}

	@Override
	public List<CodeName> getCurrencyList(FinPolicyParamReq req) {
		return distinct(dimensions(req), "currency");
	}

	@Override
	public List<CodeName> getAmountUnitList(FinPolicyParamReq req) {
		return distinct(dimensions(req), "amountunit");
	}

	/**
	 * 导入(Excel)的数据不分财务政策；否则框架数据来源类型的维度中有值的参数可见
	 */
	@Override
	public FinPolicyParamVisibleVO getFinPolicyParamVisible(String companyParamType, Long rptFrameId, Boolean excel) {
		FinPolicyParamVisibleVO vo = new FinPolicyParamVisibleVO();
		// For Excel data a fresh object is returned, so each flag keeps its default.
		if (Boolean.TRUE.equals(excel)) {
			return vo;
		}
		// Only the framework's data-source type filters here; a parameter is visible when any row
		// has a non-blank code for it.
		List<DynamicObject> rows = dimensions(rptFrameId, null, null, null);
		vo.setAcctSysVisible(!distinct(rows, "acctsys").isEmpty());
		vo.setAcctPolicyVisible(!distinct(rows, "acctpolicy").isEmpty());
		vo.setCurrencyVisible(!distinct(rows, "currency").isEmpty());
		vo.setAmountUnitVisible(!distinct(rows, "amountunit").isEmpty());
		return vo;
	}

	@Override
	public String reportTranslate(Long reportId, String reportRequestId, TextLang lang, String sessionId) {
		DynamicObject report = loadReport(reportId);
		logger.info("reportTranslate: reportId:{}, reportRequestId:{}, lang:{}, sessionId:{}", reportId, reportRequestId, lang, sessionId);
		// Each call is one prompt whose only variable is the target language; a non-zero errorCode
		// aborts with an exception.
		Function<String, String> translate = text -> {
			Map<String, Object> variables = new HashMap<>();
			variables.put("lang", lang.name());
			Map<String, Object> answer = callPrompt(PROMPT_TRANSLATE, text, variables);
			if (!"0".equals(answer.get("errorCode"))) {
				throw new KDBizException("报告翻译失败: " + answer.get("message"));
			}
			return String.valueOf(answer.get("data"));
		};
		// The name is translated before the content; if the content call fails, neither field is
		// saved, since the save comes last.
		String name = translate.apply(report.getString("name"));
		// For EN this writes name_en; for any other language field() returns the base name, so the
		// original name is replaced.
		report.set(field("name", lang), name);
		report.set(field("content", lang), translate.apply(report.getString("content")));
		report.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{report});
		return name;
	}

	@Override
	public void updateReportContentExt(String content, Long reportId, TextLang lang, boolean fullRefresh) {
		DynamicObject report = loadReport(reportId);
		String field = field("content", lang);
		// fullRefresh replaces the text; otherwise the new content is appended after a blank line,
		// or stands alone when the field is blank.
		report.set(field, fullRefresh ? content : StringUtils.isBlank(report.getString(field)) ? content : report.getString(field) + "\n\n" + content);
		report.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{report});
	}

	/** 该语言的字段：英文为 &lt;字段&gt;_en */
	private static String field(String base, TextLang lang) {
		// Only TextLang.EN maps to a suffixed field; all other languages use the base field.
		return lang == TextLang.EN ? base + "_en" : base;
	}

	private static DynamicObject loadReport(Long reportId) {
		// A null id is treated like a missing report, so both throw the same KDBizException.
		DynamicObject report = reportId == null ? null
				: BusinessDataServiceHelper.loadSingle(ENTITY_REPORT, null, new QFilter("id", "=", reportId).toArray());
		if (report == null) {
			throw new KDBizException("报告不存在: " + reportId);
		}
		return report;
	}

	private static DynamicObject[] loadTasks(long reportId) {
		// Ordered by seq, the paragraph order set in createReport.
		return BusinessDataServiceHelper.load(ENTITY_TASK, null, new QFilter("report", "=", reportId).toArray(), "seq");
	}

	private static List<String> items(DynamicObject task) {
		// Reads the item numbers from the task's stored data-source JSON.
		return JsonUtils.deserializeObject(task.getString("datasource"), new TypeReference<ParagraphDatasource>() {
		}).getItems();
	}

	private List<DynamicObject> dimensions(FinPolicyParamReq req) {
		return dimensions(req.getRptFrameId(), req.getCompanyCode(), req.getAcctSysCode(), req.getAcctPolicyCode());
	}

	/**
	 * 框架数据来源类型的报表维度，非空的编码参与过滤
	 */
	private List<DynamicObject> dimensions(Long rptFrameId, String companyCode, String acctSysCode, String acctPolicyCode) {
		// Every call reloads the framework to get its data-source type.
		QFilter filter = new QFilter("datasrctype", "=", frameworkService.getByPk(rptFrameId).getDataSrcType());
		String[][] codes = {{"acctorgcode", companyCode}, {"acctsyscode", acctSysCode}, {"acctpolicycode", acctPolicyCode}};
		for (String[] code : codes) {
			// Blank codes are skipped, so passing null widens the filter to all values of that
			// field.
			if (StringUtils.isNotBlank(code[1])) {
				filter.and(code[0], "=", code[1]);
			}
		}
		return Arrays.asList(BusinessDataServiceHelper.load(ENTITY_DIMENSION, "*", filter.toArray()));
	}

	/** 维度中该参数(&lt;参数&gt;code、&lt;参数&gt;name)不重复的编码与名称 */
	private static List<CodeName> distinct(List<DynamicObject> rows, String param) {
		// LinkedHashSet keeps first-seen order and drops pairs that CodeName's equals finds equal.
		Set<CodeName> values = new LinkedHashSet<>();
		for (DynamicObject row : rows) {
			// Rows with a blank code are skipped, whatever their name.
			if (StringUtils.isNotBlank(row.getString(param + "code"))) {
				values.add(new CodeName(row.getString(param + "code"), row.getString(param + "name")));
			}
		}
		return new ArrayList<>(values);
	}

}
