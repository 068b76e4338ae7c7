/*
 * Reads sw classification nodes, company rows and metric value rows from the data service via
 * DaasServiceHelper.query, and hands them to the other adapters as filtered lists and maps.
 * Industry lookups go through swIndustries, which turns a failed or empty classification query
 * into an empty list. Branch membership comes from inBranch, which walks parent codes upward over
 * a code-to-node map. getSwCompanies filters all company rows by an industry and its descendants,
 * and getMetricValues reduces value rows to a stock-to-value map.
 */
package kd.laver.dfa.persondfa.adapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.is.fin.industry.entity.IndustryStandardDTO;

/**
 * 行业分类数据适配（数据服务）
 *
 */
public class IndustryDataAdapter {

	private static final Log logger = LogFactory.getLog(IndustryDataAdapter.class);

	/** 数据服务：行业分类（按分类标准） */
	public static final String SERVICE_INDUSTRY_STANDARD = "I0001";

	/** 申万行业分类 */
	public static final String STANDARD_SW = "sw";

	/** 公司行的申万行业编码列 */
	private static final String SW_INDUSTRY = "sw_industry";

	private IndustryDataAdapter() {
	}

	/**
	 * 某分类标准的全部行业节点
	 * @param standard 分类标准，如 sw
	 * @return 行业节点；服务失败或无数据时为 null
	 */
	public static List<IndustryStandardDTO> getIndustryStandardData(String standard) {
		Map<String, Object> body = new HashMap<>(4);
		body.put("standard", standard);
		List<Map<String, Object>> rows;
		try {
			// Only KDBizException is caught, logged and turned into null; other exceptions
			// propagate.
			rows = DaasServiceHelper.query(SERVICE_INDUSTRY_STANDARD, body);
		} catch (KDBizException e) {
			logger.info("getIndustryStandardData failed: {}", e.getMessage());
			return null;
		}
		if (rows.isEmpty()) {
			return null;
		}
		List<IndustryStandardDTO> list = new ArrayList<>(rows.size());
		for (Map<String, Object> row : rows) {
			IndustryStandardDTO dto = new IndustryStandardDTO();
			dto.setCode(text(row.get("code")));
			dto.setName(text(row.get("name")));
			// level must be an integer string, otherwise parseInt throws and the whole call fails.
			dto.setCodeLevel(Integer.parseInt(text(row.get("level"))));
			dto.setParentCode(text(row.get("parent_code")));
			dto.setType(text(row.get("type")));
			list.add(dto);
		}
		return list;
	}

	/** 一级行业 */
	public static List<IndustryStandardDTO> getFirstLevelIndustries() {
		return swIndustries().stream().filter(x -> x.getCodeLevel() == 1).collect(Collectors.toList());
	}

	/** 一级行业的子行业；编码为空时无 */
	public static List<IndustryStandardDTO> getSubIndustries(String firstLevelCode) {
		if (StringUtils.isBlank(firstLevelCode)) {
			return new ArrayList<>();
		}
		// Matches direct children only, by parent code.
		return swIndustries().stream().filter(x -> firstLevelCode.equals(x.getParentCode())).collect(Collectors.toList());
	}

	/**
	 * 按名称搜索行业
	 * @param keyword 名称包含的关键字
	 * @param firstLevelCode 一级行业编码，给出时只在该行业及其下级中搜索
	 */
	public static List<IndustryStandardDTO> searchIndustriesByName(String keyword, String firstLevelCode) {
		List<IndustryStandardDTO> all = swIndustries();
		// A duplicated code keeps the later node.
		Map<String, IndustryStandardDTO> byCode = all.stream().collect(Collectors.toMap(IndustryStandardDTO::getCode, x -> x, (a, b) -> b));
		// A null keyword acts as blank, and contains then keeps every node that has a name.
		String word = keyword == null ? "" : keyword.trim();
		return all.stream().filter(x -> x.getName() != null && x.getName().contains(word))
				.filter(x -> StringUtils.isBlank(firstLevelCode) || inBranch(x, firstLevelCode, byCode))
				.collect(Collectors.toList());
	}

	/** 该行业及其全部下级行业的编码（申万） */
	static Set<String> withDescendants(String industryCode) {
		List<IndustryStandardDTO> all = swIndustries();
		Map<String, IndustryStandardDTO> byCode = all.stream().collect(Collectors.toMap(IndustryStandardDTO::getCode, x -> x, (a, b) -> b));
		Set<String> codes = new HashSet<>();
		codes.add(industryCode);
		// The start code is added even if no node carries it. inBranch also matches the node
		// itself, so nodes at every depth below it are included.
		all.stream().filter(x -> inBranch(x, industryCode, byCode)).forEach(x -> codes.add(x.getCode()));
		return codes;
	}

	/** 申万行业（含下级行业）的上市公司，公司行 sw_industry 为其申万行业编码 */
	public static List<Map<String, Object>> getSwCompanies(String industryCode) {
		Set<String> codes = withDescendants(industryCode);
		// Fetches every company with an empty body and filters locally on sw_industry.
		return DaasServiceHelper.query(DaasServiceHelper.COMPANIES, new HashMap<>(1)).stream()
				.filter(x -> codes.contains(text(x.get(SW_INDUSTRY)))).collect(Collectors.toList());
	}

	/**
	 * 公司的指标值行（stock_code、metric_code、report_date、value）
	 * @param reportDate 报告期 yyyy-MM-dd，为空时各期
	 */
	public static List<Map<String, Object>> getMetricValueRows(Collection<String> stockCodes, Collection<String> metricCodes, String reportDate) {
		Map<String, Object> body = new HashMap<>(4);
		body.put("stockCodes", stockCodes);
		body.put("merticCodes", metricCodes);
		// A null date sends no period filter, so rows of all periods come back.
		if (reportDate != null) {
			body.put("reportDates", Collections.singletonList(reportDate));
		}
		return DaasServiceHelper.query(DaasServiceHelper.METRIC_VALUES, body).stream()
				.filter(x -> x.get("value") != null).collect(Collectors.toList());
	}

	/** 公司在该报告期的指标值：股票代码 → 值 */
	public static Map<String, BigDecimal> getMetricValues(Collection<String> stockCodes, String metricCode, String reportDate) {
		Map<String, BigDecimal> values = new LinkedHashMap<>();
		for (Map<String, Object> row : getMetricValueRows(stockCodes, Collections.singletonList(metricCode), reportDate)) {
			// A later row for the same stock overwrites an earlier one; new BigDecimal(String)
			// throws NumberFormatException on non-numeric text.
			values.put(text(row.get("stock_code")), new BigDecimal(text(row.get("value"))));
		}
		return values;
	}

	private static boolean inBranch(IndustryStandardDTO node, String rootCode, Map<String, IndustryStandardDTO> byCode) {
		Set<String> seen = new HashSet<>();
		// Climbs parent links until a parent code is unknown, and the seen set ends the walk if
		// codes loop. For example, node C with parent B, whose parent is A, is in A's branch.
		for (IndustryStandardDTO x = node; x != null && seen.add(x.getCode()); x = byCode.get(x.getParentCode())) {
			if (rootCode.equals(x.getCode())) {
				return true;
			}
		}
		return false;
	}

	private static List<IndustryStandardDTO> swIndustries() {
		List<IndustryStandardDTO> list = getIndustryStandardData(STANDARD_SW);
		return list == null ? Collections.emptyList() : list;
	}

	static String text(Object value) {
		return value == null ? null : String.valueOf(value);
	}
}
