/*
 * Reads the customer's ERP finance data through the enabled XK environment. Every public query
 * goes through query, which loads the environment, parses its connection info, picks a token
 * fetcher by srctype, signs in and posts the filters to "/query/" plus a table name; the answer's
 * code, message and data come back as a Response. list turns answers into typed lists, giving an
 * empty list on "49600" and throwing on other failures. getRptItemData, getGroupList and
 * getItemObjectList instead keep the code and build objects only on "0". Nothing is kept between
 * calls: every call reloads the environment and signs in again.
 */
package kd.laver.dfa.erp.is.ext.data.fin.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.openapi.OpenAPIClient;
import kd.laver.dfa.common.openapi.OpenAPIConfig;
import kd.laver.dfa.common.openapi.TokenFetcher;
import kd.laver.dfa.common.openapi.XKFlagShipTokenFetcher;
import kd.laver.dfa.common.openapi.XKK3APITokenFetcher;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.common.enums.DataSourceEnvTypeEnum;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctTableResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewAndElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.TempSchemeResp;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;
import kd.laver.dfa.is.report.pojo.dto.PeriodReportItemResultDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

public class ExternalFiDataServiceImpl implements ExternalFiDataService {

	private static final Log logger = LogFactory.getLog(ExternalFiDataServiceImpl.class);

	/**
	 * The answer code of a successful query.
	 */
	private static final String OK = "0";
	/**
	 * The answer code for no data, which list turns into an empty list.
	 */
	private static final String NO_DATA = "49600";

	/**
	 * Runs the same sign-in steps as query but does not query. Any exception (no enabled
	 * environment, broken connection info, or a null token making isEmpty fail) is logged at info
	 * level and answers false.
	 */
	@Override
	public Boolean checkConnectStatus() {
		try {
			DynamicObject env = enabledEnv();
			return !fetcher(env, config(env)).getToken().isEmpty();
		} catch (Exception e) {
			logger.info("checkConnectStatus: {}", e.getMessage());
			return false;
		}
	}

	@Override
	public List<AcctTableResp> getAcctTableList() {
		// An empty filter map asks for every chart of accounts.
		return list("acctTables", new LinkedHashMap<>(), AcctTableResp.class);
	}

	@Override
	public List<AcctElementResp> getAcctElementList(String elementTableId) {
		Map<String, Object> filters = new LinkedHashMap<>();
		filters.put("tableId", elementTableId);
		return list("elements", filters, AcctElementResp.class);
	}

	@Override
	public List<AcctViewAndElementResp> getAcctList(AcctViewReq req) {
		Map<String, Object> filters = new LinkedHashMap<>();
		filters.put("tableId", req.getAcctTableId());
		// An empty element list is sent as null, the same as no list.
		filters.put("elementNumber", emptyToNull(req.getElementNumbers()));
		return list("accounts", filters, AcctViewAndElementResp.class);
	}

	@Override
	public List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO req) {
		Map<String, Object> filters = new LinkedHashMap<>();
		filters.put("orgNumber", req.getOrgNumber());
		filters.put("period", req.getPeriod());
		filters.put("accountNumber", emptyToNull(req.getAccountNumbers()));
		filters.put("amountType", emptyToNull(req.getAmountTypes()));
		// Throws KDBizException on any code other than "0" or "49600", including "401" from a
		// failed sign-in.
		return list("balances", filters, BalanceResp.class);
	}

	@Override
	public List<TempSchemeResp> getTempSchemeList() {
		return list("schemes", new LinkedHashMap<>(), TempSchemeResp.class);
	}

	@Override
	public Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam param) {
		Map<String, Object> filters = new LinkedHashMap<>();
		// The report type is sent as its stored value (MERGE as "2"), while the period type on the
		// next line is sent as its enum name.
		filters.put("reportType", param.getReportType() == null ? null : param.getReportType().getValue());
		filters.put("periodType", param.getPeriodType() == null ? null : param.getPeriodType().name());
		filters.put("period", param.getQueryPeriods());
		filters.put("currency", param.getCurrencyCode());
		filters.put("unit", param.getAmountUnitCode());
		filters.put("item", param.getReportItemCodes());
		filters.put("scheme", param.getConsolidationSchemeCode());
		filters.put("scope", param.getConsolidationScopeCode());
		// Without key infos, the sys, org and policy filters are left out. With them, each list
		// holds one code per key info in the same order, so position i in all three lists belongs
		// to the same key info.
		if (param.getAagKeyInfos() != null) {
			filters.put("sys", aag(param, ExternalFiItemDataQueryParam.AAGKeyInfo::getAccountingSystemCode));
			filters.put("org", aag(param, ExternalFiItemDataQueryParam.AAGKeyInfo::getAccountingOrganizationCode));
			filters.put("policy", aag(param, ExternalFiItemDataQueryParam.AAGKeyInfo::getAccountingPolicyCode));
		}
		Response<JSONArray> answer = query("itemAmounts", filters);
		Response<FiRptItemDataDTO> response = new Response<>();
		response.setCode(answer.getCode());
		response.setMessage(answer.getMessage());
		// On "49600", "401" or an ERP error, only the code and message are set and the data is
		// left unset.
		if (OK.equals(answer.getCode())) {
			// One result per period, in period order; each row: code, name, end, year begin, period, year to date.
			Map<String, PeriodReportItemResultDTO> periods = new TreeMap<>();
			for (Object o : answer.getData()) {
				JSONObject row = (JSONObject) o;
				// The TreeMap orders periods by their text, so rows for "2024-06" and then
				// "2024-03" come out with 2024-03 first. A period seen for the first time starts
				// with an empty result list.
				PeriodReportItemResultDTO period = periods.computeIfAbsent(row.getString("period"), p -> {
					PeriodReportItemResultDTO dto = new PeriodReportItemResultDTO();
					dto.setPeriod(p);
					dto.setReportItemResults(new ArrayList<>());
					return dto;
				});
				// The list is positional, so changing the order of these six keys changes what
				// each position holds.
				period.getReportItemResults().add(Arrays.asList(row.getString("item"), row.getString("name"),
						row.getString("end"), row.getString("yearBegin"), row.getString("current"), row.getString("ytd")));
			}
			FiRptItemDataDTO data = new FiRptItemDataDTO();
			data.setReportItemData(new ArrayList<>(periods.values()));
			response.setData(data);
		}
		return response;
	}

	@Override
	public Response<JSONArray> getBusinessDimensionList() {
		return query("dimensions", new LinkedHashMap<>());
	}

	@Override
	public Response<List<GroupDTO>> getGroupList(String locale) {
		Map<String, Object> filters = new LinkedHashMap<>();
		try {
			// Sends the environment's link type, so the query is limited to groups of that type.
			filters.put("srctype", enabledEnv().getString("srctype"));
		} catch (KDBizException e) {
			// the query answers the missing environment
		}
		// When the environment is missing, query answers "401", and rows passes that code on with
		// an empty list.
		return rows(query("itemGroups", filters), row -> new GroupDTO(row.getString("number"), row.getString("name"), row.getString("preset")));
	}

	@Override
	public Response<List<ItemObjectDTO>> getItemObjectList(String locale, GroupDTO group) {
		Map<String, Object> filters = new LinkedHashMap<>();
		filters.put("group", group.getNumber());
		return rows(query("items", filters), row -> new ItemObjectDTO(row.getString("number"), row.getString("name")));
	}

	/** The answer's rows as objects; none when the answer is not "0". */
	private static <T> Response<List<T>> rows(Response<JSONArray> answer, Function<JSONObject, T> convert) {
		// Unlike list, this never throws on a bad code: the code and message pass through, and the
		// data is an empty list, never null, when the code is not "0".
		Response<List<T>> response = new Response<>();
		response.setCode(answer.getCode());
		response.setMessage(answer.getMessage());
		List<T> data = new ArrayList<>();
		if (OK.equals(answer.getCode())) {
			for (Object row : answer.getData()) {
				data.add(convert.apply((JSONObject) row));
			}
		}
		response.setData(data);
		return response;
	}

	private static List<String> aag(ExternalFiItemDataQueryParam param, Function<ExternalFiItemDataQueryParam.AAGKeyInfo, String> code) {
		// A null code from a key info stays null in the list.
		return param.getAagKeyInfos().stream().map(code).collect(Collectors.toList());
	}

	private static List<String> emptyToNull(List<String> values) {
		// Both null and empty map to null, so the two are posted alike.
		return values == null || values.isEmpty() ? null : values;
	}

	/**
	 * Example: "49600" gives an empty list, "0" gives the data converted to cls by property name,
	 * and "401" or any other code throws KDBizException with the answer's message.
	 */
	private <T> List<T> list(String table, Map<String, Object> filters, Class<T> cls) {
		Response<JSONArray> answer = query(table, filters);
		if (NO_DATA.equals(answer.getCode())) {
			return new ArrayList<>();
		}
		if (!OK.equals(answer.getCode())) {
			throw new KDBizException(answer.getMessage());
		}
		return answer.getData().toJavaList(cls);
	}

	/**
	 * Signs in with the enabled environment and queries a table of the ERP; a failed sign-in answers code "401".
	 */
	private Response<JSONArray> query(String table, Map<String, Object> filters) {
		Response<JSONArray> response = new Response<>();
		JSONObject answer;
		// Only KDBizException, such as the ones enabledEnv and config throw, is turned into "401".
		// Any other exception from signing in or posting goes to the caller.
		try {
			DynamicObject env = enabledEnv();
			OpenAPIConfig config = config(env);
			String token = fetcher(env, config).getToken();
			// The token is passed under the name access_token together with the filters; the
			// endpoint comes from the decoded connection info.
			answer = OpenAPIClient.post(config.getEndpoint(), "/query/" + table, "access_token", token, filters);
		} catch (KDBizException e) {
			response.setCode("401");
			response.setMessage(e.getMessage());
			return response;
		}
		// Code, message and data are copied as given, and a missing key leaves that field null.
		response.setCode(answer.getString("code"));
		response.setMessage(answer.getString("message"));
		response.setData(answer.getJSONArray("data"));
		return response;
	}

	private static DynamicObject enabledEnv() {
		// Looks for an environment that is enabled ("1") and of type XK.
		DynamicObject env = BusinessDataServiceHelper.loadSingle("dfa_datasource_env", new QFilter[]{
				new QFilter("enable", "=", "1"), new QFilter("envtype", "=", DataSourceEnvTypeEnum.XK.getEnvType())});
		// A missing environment becomes a KDBizException, which query turns into "401" and
		// checkConnectStatus into false.
		if (env == null) {
			throw new KDBizException("未找到已启用的取数环境");
		}
		return env;
	}

	private static OpenAPIConfig config(DynamicObject env) {
		// connectinfojson_tag holds the JSON text of DataSrcConnectInfo.
		DataSrcConnectInfo info = JSON.parseObject(env.getString("connectinfojson_tag"), DataSrcConnectInfo.class);
		if (info == null) {
			throw new KDBizException("取数环境未配置连接信息");
		}
		// Decodes the two stored secrets before they reach the config; passing them raw would sign
		// in with the encoded text.
		return new OpenAPIConfig(info.getEndpoint(), info.getAccountId(), info.getUser(), info.getAppId(),
				Encrypters.decode(info.getAppSec()), Encrypters.decode(info.getxAcgwIdentity()));
	}

	private static TokenFetcher fetcher(DynamicObject env, OpenAPIConfig config) {
		// srctype "1" selects XKK3APITokenFetcher; "0", null or any other value falls through to
		// XKFlagShipTokenFetcher.
		return EnvLinkeTypeEnum.XK_ENTERPRISE.getTypeVal().equals(env.getString("srctype"))
				? new XKK3APITokenFetcher(config) : new XKFlagShipTokenFetcher(config);
	}
}
