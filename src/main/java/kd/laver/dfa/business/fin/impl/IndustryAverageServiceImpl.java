/*
 * Computes one industry average over one or more indicators. It loads the indicator records, then
 * fetches every company from the data service and keeps those whose industry code matches exactly,
 * or by prefix when sub-industries are included. It gets each indicator's metric values for those
 * stock codes and pools them into a single list before averaging. The industry name is looked up
 * in csrc_industry_type first and in csrc_industry_info when that finds nothing.
 */
package kd.laver.dfa.business.fin.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.business.entity.vo.IndustryAverageVO;
import kd.laver.dfa.business.fin.IndustryAverageService;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.persondfa.adapter.IndustryAvgAdapter;
import kd.laver.dfa.persondfa.adapter.IndustryDataAdapter;

/**
 * 行业均值：行业（证监会，含下级）内公司的指标值取自数据服务
 *
 */
public class IndustryAverageServiceImpl implements IndustryAverageService {

	@Override
	public IndustryAverageVO industryAverage(List<Long> indicatorIds, String industryCode, Date reportDate, boolean includeSubIndustries, String indicatorName) {
		Map<Object, DynamicObject> quotas = BusinessDataServiceHelper.loadFromCache(indicatorIds.toArray(), "ipo_quota_info");
		// An empty parameter map is passed, so every company comes back and the filter runs here:
		// with industryCode C27, prefix mode keeps C27 and C271 while exact mode keeps only C27.
		List<String> stocks = DaasServiceHelper.query(DaasServiceHelper.COMPANIES, new HashMap<>(1)).stream().filter(x -> {
			String code = String.valueOf(x.get("industry_code"));
			return includeSubIndustries ? code.startsWith(industryCode) : code.equals(industryCode);
		}).map(x -> String.valueOf(x.get("code"))).collect(Collectors.toList());
		List<BigDecimal> values = new ArrayList<>();
		// Values of all indicators share one list, so two indicators with five reporting companies
		// each give a count of 10, not 5.
		for (DynamicObject quota : quotas.values()) {
			// A null reportDate is passed on as a null date string instead of being formatted.
			values.addAll(IndustryDataAdapter.getMetricValues(stocks, quota.getString("number"), reportDate == null ? null : DateUtil.dateToStr(reportDate)).values());
		}
		DynamicObject industry = BusinessDataServiceHelper.loadSingle("csrc_industry_type", "name", new QFilter("number", "=", industryCode).toArray());
		if (industry == null) {
			industry = BusinessDataServiceHelper.loadSingle("csrc_industry_info", "name", new QFilter("number", "=", industryCode).toArray());
		}
		IndustryAverageVO vo = new IndustryAverageVO();
		vo.setIndustryCode(industryCode);
		vo.setIndustryName(industry == null ? null : industry.getString("name"));
		// The first loaded indicator's name is used only when the passed name is blank and at
		// least one indicator loaded; map iteration order decides which one is first.
		vo.setIndicatorName(StringUtils.isBlank(indicatorName) && !quotas.isEmpty() ? quotas.values().iterator().next().getString("name") : indicatorName);
		vo.setAverage(IndustryAvgAdapter.average(values));
		vo.setCount(values.size());
		return vo;
	}

}
