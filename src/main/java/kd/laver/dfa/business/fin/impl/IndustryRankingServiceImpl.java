/*
 * Ranks industries by one indicator, taking the first entry of quotaInfo. It fetches every company
 * from the data service and gets that indicator's values for all of their stock codes in one call.
 * For each requested industry code it collects the values of companies whose industry code starts
 * with that code and hands them to IndustryCompareAdapter. The adapter builds the per-industry
 * value and the final order. The report date is reportDate, or latestReportDate when reportDate is
 * null.
 */
package kd.laver.dfa.business.fin.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.business.entity.vo.IndustryCompareVO;
import kd.laver.dfa.business.fin.IndustryRankingService;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.persondfa.adapter.IndustryCompareAdapter;
import kd.laver.dfa.persondfa.adapter.IndustryDataAdapter;

/**
 * 行业排名：各行业（证监会）内公司指标均值排名，指标值取自数据服务
 *
 */
public class IndustryRankingServiceImpl implements IndustryRankingService {

	@Override
	public IndustryCompareVO industryRanking(Map<Object, DynamicObject> quotaInfo, Map<Object, DynamicObject> industryInfo, List<String> industryCodes,
			List<Date> reportDates, String sortType, Date reportDate, Date latestReportDate, Object reserved) {
		// No indicators gives null rather than an empty result.
		if (quotaInfo == null || quotaInfo.isEmpty()) {
			return null;
		}
		DynamicObject quota = quotaInfo.values().iterator().next();
		Date day = reportDate == null ? latestReportDate : reportDate;
		String date = day == null ? null : DateUtil.dateToStr(day);
		// If an industry number repeats, the first name is kept; a code absent from industryInfo
		// gets a null name.
		Map<String, String> names = industryInfo.values().stream().collect(Collectors.toMap(x -> x.getString("number"), x -> x.getString("name"), (a, b) -> a));
		List<Map<String, Object>> companies = DaasServiceHelper.query(DaasServiceHelper.COMPANIES, new HashMap<>(1));
		Map<String, BigDecimal> values = IndustryDataAdapter.getMetricValues(companies.stream().map(x -> String.valueOf(x.get("code"))).collect(Collectors.toList()),
				quota.getString("number"), date);
		List<IndustryCompareVO.IndustryValue> industries = new ArrayList<>();
		for (String code : industryCodes) {
			// Prefix matching makes a parent code also count companies of its sub-industries, and
			// companies without a value for the date are dropped, so an industry can get an empty
			// list.
			industries.add(IndustryCompareAdapter.industryValue(code, names.get(code), companies.stream()
					.filter(x -> String.valueOf(x.get("industry_code")).startsWith(code)).map(x -> values.get(String.valueOf(x.get("code"))))
					.filter(Objects::nonNull).collect(Collectors.toList())));
		}
		IndustryCompareVO vo = new IndustryCompareVO();
		vo.setIndicatorNumber(quota.getString("number"));
		vo.setIndicatorName(quota.getString("name"));
		vo.setReportDate(date);
		// The flag is true only when sortType is exactly "0"; any other value, null included,
		// passes false.
		vo.setIndustries(IndustryCompareAdapter.rank(industries, "0".equals(sortType)));
		return vo;
	}

}
