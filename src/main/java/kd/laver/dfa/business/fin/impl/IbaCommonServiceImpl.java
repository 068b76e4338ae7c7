/*
 * Common backend queries for the analysis pages, built on the platform query and save helpers, the
 * metric data service and the AI prompt service. Catalog lookups read whole result sets and shape
 * them into VOs, paging in memory where needed. History records are filtered by the current user's
 * id from UserCtx, both when listed and when updated. AI interpretation uses one prompt code and
 * one variable map, either synchronously or streamed to a websocket bound through ChatContext
 * until AIInterpretationCallBack releases it.
 */
package kd.laver.dfa.business.fin.impl;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.business.entity.vo.AIInfoVO;
import kd.laver.dfa.business.entity.vo.AIInterpretationRequest;
import kd.laver.dfa.business.entity.vo.AIInterpretationStreamRequest;
import kd.laver.dfa.business.entity.vo.CompanySearchVO;
import kd.laver.dfa.business.entity.vo.HistoryInfoVO;
import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.business.entity.vo.IndustryInfoVO;
import kd.laver.dfa.business.entity.vo.QuotaTypeVO;
import kd.laver.dfa.business.entity.vo.ReportDateVO;
import kd.laver.dfa.business.fin.IbaCommonService;
import kd.laver.dfa.common.chat.entity.ChatContext;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 基础公共服务
 *
 */
public class IbaCommonServiceImpl implements IbaCommonService {

	/** AI解读的提示词编码，变量 serviceId、data */
	public static final String AI_INTERPRETATION_PROMPT = "dfa_ai_interpretation";

	private static final String HISTORY = "dfa_indicator_history";

	/** 报告期月日 → 名称 */
	private static final Map<String, String> PERIOD_NAMES = Map.of("03-31", "一季报", "06-30", "半年报", "09-30", "三季报", "12-31", "年报");

	@Override
	public List<QuotaTypeVO> getIndicatorList(List<String> serviceIds) {
		List<QuotaTypeVO> types = new ArrayList<>();
		// Null or empty scenes return an empty list without any query.
		if (serviceIds == null || serviceIds.isEmpty()) {
			return types;
		}
		// Groups come ordered by showrows then number, and each group costs one more query for its
		// enabled indicators.
		for (DynamicObject type : QueryServiceHelper.query("dfa_quota_type", "id,number,name,indicatorscenario",
				new QFilter[]{new QFilter("indicatorscenario", "in", serviceIds)}, "showrows asc,number asc")) {
			QuotaTypeVO vo = new QuotaTypeVO();
			vo.setNumber(type.getString("number"));
			vo.setName(type.getString("name"));
			vo.setScene(type.getString("indicatorscenario"));
			QFilter filter = new QFilter("group", "=", type.getLong("id")).and("isenable", "=", true);
			vo.setIndicators(QueryServiceHelper.query("dfa_quota_info", "number,name", filter.toArray(), "showrow asc,number asc").stream()
					.map(info -> new CodeName(info.getString("number"), info.getString("name"))).collect(Collectors.toList()));
			types.add(vo);
		}
		return types;
	}

	@Override
	public IndicatorData queryIndicators(IndicatorQueryParam queryParam) {
		List<QFilter> filters = new ArrayList<>();
		filters.add(new QFilter("is_queryable", "=", true));
		if (StringUtils.isNotBlank(queryParam.getKeyword())) {
			// The trimmed keyword, wrapped in %, gives a substring match on code or name; a blank
			// keyword adds no filter.
			String like = "%" + queryParam.getKeyword().trim() + "%";
			filters.add(new QFilter("number", "like", like).or("name", "like", like));
		}
		// All matches are loaded, sorted by code, and IndicatorData.page then cuts the page in
		// memory.
		List<CodeName> all = QueryServiceHelper.query("global_stock_metric", "number,name", filters.toArray(new QFilter[0]), "number asc")
				.stream().map(row -> new CodeName(row.getString("number"), row.getString("name"))).collect(Collectors.toList());
		return IndicatorData.page(all, queryParam.getPageIndex(), queryParam.getPageSize());
	}

	@Override
	public List<IndustryInfoVO> getIndustryList(boolean isIndustryCompare, List<String> industryCodes) {
		// A null code list loads every category, sorted by code.
		DynamicObjectCollection types = QueryServiceHelper.query("csrc_industry_type", "number,name",
				industryCodes == null ? new QFilter[0] : new QFilter[]{new QFilter("number", "in", industryCodes)}, "number asc");
		List<String> typeNumbers = types.stream().map(t -> t.getString("number")).collect(Collectors.toList());
		// Category codes are excluded so that no category lists itself; all other industries load
		// once and are matched in memory.
		DynamicObjectCollection infos = QueryServiceHelper.query("csrc_industry_info", "number,name",
				new QFilter[]{new QFilter("number", "not in", typeNumbers)}, "number asc");
		List<IndustryInfoVO> tree = new ArrayList<>();
		for (DynamicObject type : types) {
			IndustryInfoVO vo = industry(type);
			// Children match by code prefix: category "C" takes every industry starting with "C",
			// such as "C13", and an industry whose code starts with two category codes lands under
			// both.
			vo.setChildren(infos.stream().filter(info -> info.getString("number").startsWith(vo.getCode()))
					.map(IbaCommonServiceImpl::industry).collect(Collectors.toList()));
			tree.add(vo);
		}
		return tree;
	}

	private static IndustryInfoVO industry(DynamicObject row) {
		IndustryInfoVO vo = new IndustryInfoVO();
		vo.setCode(row.getString("number"));
		vo.setName(row.getString("name"));
		return vo;
	}

	@Override
	public List<ReportDateVO> getReportDate(List<CodeName> stockCodes) {
		List<ReportDateVO> dates = new ArrayList<>();
		if (stockCodes == null || stockCodes.isEmpty()) {
			return dates;
		}
		// Only the codes reach the data service; the names in CodeName are ignored.
		Map<String, Object> condition = Map.of("stockCodes", stockCodes.stream().map(CodeName::getCode).collect(Collectors.toList()));
		// Descending order keeps the distinct dates newest first, so first() is the latest; string
		// order equals date order for yyyy-MM-dd.
		TreeSet<String> withValues = new TreeSet<>(Comparator.reverseOrder());
		// Rows with a null value are skipped, so a period counts only if some metric has a value
		// for it.
		DaasServiceHelper.query(DaasServiceHelper.METRIC_VALUES, condition).stream().filter(row -> row.get("value") != null)
				.forEach(row -> withValues.add(String.valueOf(row.get("report_date"))));
		if (withValues.isEmpty()) {
			return dates;
		}
		// The window starts two years before the latest period, e.g. 2024-12-31 gives 2022-12-31;
		// LocalDate.parse throws if the latest date is not ISO yyyy-MM-dd.
		String earliest = LocalDate.parse(withValues.first()).minusYears(2).toString();
		// In this descending set, headSet(earliest, true) holds the dates from the newest down to
		// earliest inclusive, so 2022-12-31 is kept and 2022-09-30 is not.
		for (String date : withValues.headSet(earliest, true)) {
			ReportDateVO vo = new ReportDateVO();
			vo.setReportDate(date);
			// A month-day missing from PERIOD_NAMES is appended raw, e.g. 2024-05-31 gives the
			// name 202405-31.
			vo.setName(date.substring(0, 4) + PERIOD_NAMES.getOrDefault(date.substring(5), date.substring(5)));
			dates.add(vo);
		}
		return dates;
	}

	@Override
	public Object getHistoryInfo(String serviceId, int pageIndex, int pageSize) {
		// Each user sees only their own history; the user id must parse as a long, or
		// NumberFormatException is thrown.
		QFilter filter = new QFilter("user", "=", Long.parseLong(UserCtx.get().getUserId())).and("serviceid", "=", serviceId);
		// Newest first, with id breaking timestamp ties so that paging stays stable; all rows are
		// loaded and sliced in memory.
		DynamicObjectCollection rows = QueryServiceHelper.query(HISTORY, "id,serviceid,request,aiinterpretation,createtime",
				filter.toArray(), "createtime desc,id desc");
		HistoryInfoVO page = new HistoryInfoVO();
		page.setPageIndex(Math.max(pageIndex, 1));
		page.setPageSize(pageSize <= 0 ? 10 : pageSize);
		page.setTotal(rows.size());
		List<HistoryInfoVO.Record> records = new ArrayList<>();
		// Worked example: 23 rows with page 3 and size 10 give from 20 and records 20 to 22; a
		// page past the end gives an empty list, while total still reports all 23.
		int from = (page.getPageIndex() - 1) * page.getPageSize();
		for (int i = from; i < Math.min(rows.size(), from + page.getPageSize()); i++) {
			DynamicObject row = rows.get(i);
			HistoryInfoVO.Record record = new HistoryInfoVO.Record();
			record.setId(row.getString("id"));
			record.setServiceId(row.getString("serviceid"));
			record.setRequest(row.getString("request"));
			record.setAiInterpretation(row.getString("aiinterpretation"));
			record.setCreateTime(row.getDate("createtime"));
			records.add(record);
		}
		page.setRecords(records);
		return page;
	}

	@Override
	public AIInfoVO getAIInterpretation(AIInterpretationRequest req) {
		// Synchronous prompt call with the shared prompt code and the request variables; checked
		// rejects the reply unless errorCode is "0".
		String response = (String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
				AI_INTERPRETATION_PROMPT, "", variables(req));
		JsonObject result = checked(response);
		AIInfoVO info = new AIInfoVO();
		info.setContent(result.getString("data"));
		return info;
	}

	@Override
	public void updateHistoryAIInterpretation(String serviceData) {
		JsonObject data = JsonObject.parse(serviceData);
		if (data == null || StringUtils.isBlank(data.getString("id"))) {
			throw new KDBizException("历史记录ID不能为空");
		}
		// Matching on both id and current user means another user's record is reported as missing
		// rather than overwritten; a non-numeric id throws NumberFormatException.
		QFilter filter = new QFilter("id", "=", Long.parseLong(data.getString("id"))).and("user", "=", Long.parseLong(UserCtx.get().getUserId()));
		DynamicObject record = BusinessDataServiceHelper.loadSingle(HISTORY, "id,aiinterpretation", filter.toArray());
		if (record == null) {
			throw new KDBizException("历史记录不存在：" + data.getString("id"));
		}
		record.set("aiinterpretation", data.getString("aiInterpretation"));
		SaveServiceHelper.save(new DynamicObject[]{record});
	}

	@Override
	public List<CompanySearchVO> getCurrCompanyInfo() {
		// LinkedHashSet keeps one entry per equal CodeName, in first-seen order, so each
		// organization appears once however many reports it has.
		Set<CodeName> orgs = new LinkedHashSet<>();
		QueryServiceHelper.query("dfa_fin_report", "ipoorg.number,ipoorg.name", new QFilter[0])
				.forEach(row -> orgs.add(new CodeName(row.getString("ipoorg.number"), row.getString("ipoorg.name"))));
		List<CompanySearchVO> companies = new ArrayList<>();
		for (CodeName org : orgs) {
			CompanySearchVO company = new CompanySearchVO();
			company.setCode(org.getCode());
			company.setName(org.getName());
			companies.add(company);
		}
		return companies;
	}

	@Override
	public void getAIInterpretationStream(AIInterpretationStreamRequest req) {
		// The callback target is AIInterpretationCallBack.cosmicCallBack; the class is named via
		// getSimpleName, but the method name is a literal, so renaming cosmicCallBack needs a
		// change here too.
		Map<String, Object> callbackInfo = new LinkedHashMap<>();
		callbackInfo.put("cloudId", "laver");
		callbackInfo.put("appId", "dfa");
		callbackInfo.put("serviceName", AIInterpretationCallBack.class.getSimpleName());
		callbackInfo.put("methodName", "cosmicCallBack");
		// 回调在解读结束时解除绑定
		ChatContext.bind(new ChatContext(req.getWebsocketId()));
		// Any dispatch failure, including a non-"0" errorCode raised by checked, unbinds the
		// websocket and rethrows, so no binding is left behind.
		try {
			checked((String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "asyncCall",
					callbackInfo, true, AI_INTERPRETATION_PROMPT, "", variables(req)));
		} catch (RuntimeException e) {
			ChatContext.bind(null);
			throw e;
		}
	}

	/**
	 * Variable map shared by the synchronous and streaming calls; serviceId is passed as is, and
	 * data is serialized to a JSON string.
	 */
	private static Map<String, Object> variables(AIInterpretationRequest req) {
		Map<String, Object> variables = new LinkedHashMap<>();
		variables.put("serviceId", req.getServiceId());
		variables.put("data", JsonUtils.serializeObject(req.getData()));
		return variables;
	}

	/** AI平台的应答，errorCode不为"0"时以平台的消息抛出 */
	private static JsonObject checked(String response) {
		// A null parse result is reported as no response instead of being dereferenced.
		JsonObject result = JsonObject.parse(response);
		if (result == null || !"0".equals(result.getString("errorCode"))) {
			throw new KDBizException(result == null ? "AI平台无应答" : result.getString("message"));
		}
		return result;
	}

}
