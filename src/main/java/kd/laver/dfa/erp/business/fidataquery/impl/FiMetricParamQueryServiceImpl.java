/*
 * Queries the metric library entity dfa_quota_info. getFiMetricList builds optional enabled and
 * keyword filters, loads every matching number and name sorted by showrow then number, and pages
 * that full list in memory. getFiMetricGroupConfig reuses it for enabled metrics in one unbounded
 * page, then looks up each metric's group name and buckets the metrics by it.
 */
package kd.laver.dfa.erp.business.fidataquery.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fidataquery.FiMetricParamQueryService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.common.dto.FrameworkMetricQueryReq;

/**
 * 财务指标查询：指标库 dfa_quota_info
 *
 */
public class FiMetricParamQueryServiceImpl implements FiMetricParamQueryService {

	private static final String QUOTA_INFO = "dfa_quota_info";

	@Override
	public IndicatorData getFiMetricList(IndicatorQueryParam queryParam, boolean onlyEnabled) {
		List<QFilter> filters = new ArrayList<>();
		if (onlyEnabled) {
			filters.add(new QFilter("isenable", "=", true));
		}
		if (StringUtils.isNotBlank(queryParam.getKeyword())) {
			// The keyword is trimmed and wrapped for a contains match on either code or name, e.g.
			// " ROE " becomes %ROE%.
			String like = "%" + queryParam.getKeyword().trim() + "%";
			filters.add(new QFilter("number", "like", like).or("name", "like", like));
		}
		List<CodeName> all = QueryServiceHelper.query(QUOTA_INFO, "number,name", filters.toArray(new QFilter[0]), "showrow asc,number asc")
				.stream().map(row -> new CodeName(row.getString("number"), row.getString("name"))).collect(Collectors.toList());
		return IndicatorData.page(all, queryParam.getPageIndex(), queryParam.getPageSize());
	}

	@Override
	public FrameworkMetricConfig getFiMetricGroupConfig(FrameworkMetricQueryReq req) {
		IndicatorQueryParam queryParam = new IndicatorQueryParam();
		queryParam.setKeyword(req.getKeyword());
		// A page size of Integer.MAX_VALUE asks for every match in one page.
		queryParam.setPageSize(Integer.MAX_VALUE);
		List<CodeName> metrics = getFiMetricList(queryParam, true).getIndicators();
		Map<String, String> groupOf = new HashMap<>();
		QueryServiceHelper.query(QUOTA_INFO, "number,group.name", new QFilter[]{new QFilter("number", "in",
				metrics.stream().map(CodeName::getCode).collect(Collectors.toList()))})
				.forEach(row -> groupOf.put(row.getString("number"), row.getString("group.name")));
		// LinkedHashMap keeps groups in order of first appearance in the sorted metric list, and
		// metrics keep that order within a group; String.valueOf turns a missing group name into
		// the key "null".
		Map<String, List<CodeName>> groups = new LinkedHashMap<>();
		metrics.forEach(m -> groups.computeIfAbsent(String.valueOf(groupOf.get(m.getCode())), k -> new ArrayList<>()).add(m));
		FrameworkMetricConfig config = new FrameworkMetricConfig();
		config.setFrameworkName(req.getFrameworkName());
		config.setGroups(groups);
		return config;
	}

}
