/*
 * Ranks the first-level sw industries by the mean indicator value of their member companies.
 * getIndustryRanking collects each first-level industry's company codes, sub-industries included,
 * and queries each indicator once for all of them. It averages per industry through industryValue
 * and orders the list with rank. getBestAndWorstIndustry takes the two ends of that ranking, and
 * check is the validation shared with IndustryAvgAdapter.
 */
package kd.laver.dfa.persondfa.adapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.laver.dfa.business.entity.vo.IndicatorIndustryCompareResp;
import kd.laver.dfa.business.entity.vo.IndicatorIndustryRankingResp;
import kd.laver.dfa.business.entity.vo.IndustryCompareReq;
import kd.laver.dfa.business.entity.vo.IndustryCompareVO.IndustryValue;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.is.fin.industry.entity.IndustryStandardDTO;

/**
 * 行业比较：各指标下申万一级行业按公司均值排名
 *
 */
public class IndustryCompareAdapter {

	private IndustryCompareAdapter() {
	}

	/** 各指标的一级行业排名（均值从高到低，无值的行业列在最后、无名次） */
	public static List<IndicatorIndustryRankingResp> getIndustryRanking(IndustryCompareReq req) {
		check(req.getReportDate(), req.getIndicators());
		// Keeps the service's industry order, which remains the final order among equal or null
		// averages because rank sorts stably.
		Map<IndustryStandardDTO, Set<String>> members = new LinkedHashMap<>();
		for (IndustryStandardDTO industry : IndustryDataAdapter.getFirstLevelIndustries()) {
			members.put(industry, IndustryDataAdapter.getSwCompanies(industry.getCode()).stream()
					.map(x -> IndustryDataAdapter.text(x.get("code"))).collect(Collectors.toSet()));
		}
		// One query per indicator covers the union of all members; a company listed in two
		// industries is counted in both.
		Set<String> stocks = new HashSet<>();
		members.values().forEach(stocks::addAll);
		List<IndicatorIndustryRankingResp> result = new ArrayList<>();
		for (CodeName indicator : req.getIndicators()) {
			Map<String, BigDecimal> values = IndustryDataAdapter.getMetricValues(stocks, indicator.getCode(), req.getReportDate());
			List<IndustryValue> industries = new ArrayList<>();
			// Members without a value are dropped, so count is the number of members with data,
			// and an industry with none gets a null average.
			members.forEach((industry, codes) -> industries.add(industryValue(industry.getCode(), industry.getName(),
					codes.stream().map(values::get).filter(Objects::nonNull).collect(Collectors.toList()))));
			IndicatorIndustryRankingResp resp = new IndicatorIndustryRankingResp();
			resp.setIndicatorCode(indicator.getCode());
			resp.setIndicatorName(indicator.getName());
			resp.setIndustries(rank(industries, true));
			result.add(resp);
		}
		return result;
	}

	/** 各指标排名第一与最后的行业 */
	public static List<IndicatorIndustryCompareResp> getBestAndWorstIndustry(IndustryCompareReq req) {
		List<IndicatorIndustryCompareResp> result = new ArrayList<>();
		for (IndicatorIndustryRankingResp ranking : getIndustryRanking(req)) {
			// rank puts unranked industries last, so among the ranked ones the first has the
			// highest mean and the last the lowest; with a single ranked industry both are the
			// same object.
			List<IndustryValue> ranked = ranking.getIndustries().stream().filter(x -> x.getRank() != null).collect(Collectors.toList());
			IndicatorIndustryCompareResp resp = new IndicatorIndustryCompareResp();
			resp.setIndicatorCode(ranking.getIndicatorCode());
			resp.setIndicatorName(ranking.getIndicatorName());
			if (!ranked.isEmpty()) {
				resp.setBest(ranked.get(0));
				resp.setWorst(ranked.get(ranked.size() - 1));
			}
			result.add(resp);
		}
		return result;
	}

	/** 行业的指标均值与公司数 */
	public static IndustryValue industryValue(String code, String name, Collection<BigDecimal> values) {
		IndustryValue value = new IndustryValue();
		value.setIndustryCode(code);
		value.setIndustryName(name);
		value.setAverage(IndustryAvgAdapter.average(values));
		value.setCount(values.size());
		return value;
	}

	/**
	 * 按均值排名，无值的行业列在最后、无名次
	 * @param descending 是否从高到低
	 */
	public static List<IndustryValue> rank(List<IndustryValue> industries, boolean descending) {
		Comparator<BigDecimal> order = descending ? Comparator.reverseOrder() : Comparator.naturalOrder();
		// Sorting a copy keeps the caller's list order, but setRank below changes the same
		// IndustryValue objects the caller holds.
		List<IndustryValue> sorted = new ArrayList<>(industries);
		sorted.sort(Comparator.comparing(IndustryValue::getAverage, Comparator.nullsLast(order)));
		// Stops at the first null average, which nullsLast places after all others, so ranks run
		// 1..n over valued industries only. For example, averages 2, null, 5 sorted descending
		// become 5 (rank 1), 2 (rank 2), null (no rank). Ties get consecutive ranks.
		for (int i = 0; i < sorted.size() && sorted.get(i).getAverage() != null; i++) {
			sorted.get(i).setRank(i + 1);
		}
		return sorted;
	}

	/**
	 * Throws IllegalArgumentException for a blank report date or for a null or empty indicator
	 * list.
	 */
	static void check(String reportDate, List<CodeName> indicators) {
		if (StringUtils.isBlank(reportDate)) {
			throw new IllegalArgumentException("报告期不能为空");
		}
		if (indicators == null || indicators.isEmpty()) {
			throw new IllegalArgumentException("指标不能为空");
		}
	}
}
