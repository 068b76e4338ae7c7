/*
 * Ranks and summarises, per requested indicator, the values of the companies in one sw industry
 * and its sub-industries for one report date. Both public methods run check and build a
 * code-to-name map with companyNames. Then, for each indicator in request order, they fetch a
 * stock-to-value map from IndustryDataAdapter.getMetricValues and turn it into one response.
 * average is also used by IndustryCompareAdapter for industry means.
 */
package kd.laver.dfa.persondfa.adapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.laver.dfa.business.entity.vo.IndicatorIndustryValuesResp;
import kd.laver.dfa.business.entity.vo.IndicatorStockValuesResp;
import kd.laver.dfa.business.entity.vo.IndustryAvgReq;
import kd.laver.dfa.common.entity.CodeName;

/**
 * 行业内公司指标：公司排名与行业统计（申万行业）
 *
 */
public class IndustryAvgAdapter {

	private IndustryAvgAdapter() {
	}

	/** 各指标下行业内公司按指标值从高到低排名（无值的公司不排名） */
	public static List<IndicatorStockValuesResp> getStockMetricValues(IndustryAvgReq req) {
		check(req);
		Map<String, String> names = companyNames(req.getIndustryCode());
		List<IndicatorStockValuesResp> result = new ArrayList<>();
		for (CodeName indicator : req.getIndicators()) {
			List<IndicatorStockValuesResp.StockValue> stocks = new ArrayList<>();
			IndustryDataAdapter.getMetricValues(names.keySet(), indicator.getCode(), req.getReportDate()).forEach((code, value) -> {
				IndicatorStockValuesResp.StockValue stock = new IndicatorStockValuesResp.StockValue();
				stock.setStockCode(code);
				stock.setStockName(names.get(code));
				stock.setValue(value);
				stocks.add(stock);
			});
			// Highest value first. List.sort is stable, so equal values keep map order and still
			// get consecutive distinct ranks, e.g. 9, 7, 7 rank 1, 2, 3. Values are never null
			// here because value rows without a value are dropped upstream.
			stocks.sort(Comparator.comparing(IndicatorStockValuesResp.StockValue::getValue).reversed());
			for (int i = 0; i < stocks.size(); i++) {
				stocks.get(i).setRank(i + 1);
			}
			IndicatorStockValuesResp resp = new IndicatorStockValuesResp();
			resp.setIndicatorCode(indicator.getCode());
			resp.setIndicatorName(indicator.getName());
			resp.setStocks(stocks);
			result.add(resp);
		}
		return result;
	}

	/** 各指标的行业均值、中位数、最大、最小值与公司数 */
	public static List<IndicatorIndustryValuesResp> getIndustryMetricValues(IndustryAvgReq req) {
		check(req);
		Map<String, String> names = companyNames(req.getIndustryCode());
		List<IndicatorIndustryValuesResp> result = new ArrayList<>();
		for (CodeName indicator : req.getIndicators()) {
			// Sorted ascending on a copy, so index 0 is the minimum and the last index the
			// maximum.
			List<BigDecimal> values = new ArrayList<>(IndustryDataAdapter.getMetricValues(names.keySet(), indicator.getCode(), req.getReportDate()).values());
			values.sort(Comparator.naturalOrder());
			IndicatorIndustryValuesResp resp = new IndicatorIndustryValuesResp();
			resp.setIndicatorCode(indicator.getCode());
			resp.setIndicatorName(indicator.getName());
			resp.setCount(values.size());
			// With no values only the count 0 is set, and the other statistics stay unset.
			if (!values.isEmpty()) {
				int mid = values.size() / 2;
				resp.setAverage(average(values));
				// An odd count takes the middle element as stored; an even count averages the two
				// middle ones to 4 decimals, e.g. 1, 2, 3, 4 gives mid 2, subList(1, 3) = [2, 3]
				// and a median of 2.5000.
				resp.setMedian(values.size() % 2 == 1 ? values.get(mid) : average(values.subList(mid - 1, mid + 1)));
				resp.setMin(values.get(0));
				resp.setMax(values.get(values.size() - 1));
			}
			result.add(resp);
		}
		return result;
	}

	/** 平均值（4位小数）；无值时为 null */
	public static BigDecimal average(Collection<BigDecimal> values) {
		if (values.isEmpty()) {
			return null;
		}
		// Scale 4 with HALF_UP, e.g. [1, 2] gives 3 / 2 = 1.5000.
		return values.stream().reduce(BigDecimal.ZERO, BigDecimal::add).divide(BigDecimal.valueOf(values.size()), 4, RoundingMode.HALF_UP);
	}

	private static Map<String, String> companyNames(String industryCode) {
		// Keeps company row order; a repeated code keeps its first position and takes the last
		// name.
		Map<String, String> names = new LinkedHashMap<>();
		IndustryDataAdapter.getSwCompanies(industryCode).forEach(x -> names.put(IndustryDataAdapter.text(x.get("code")), IndustryDataAdapter.text(x.get("name"))));
		return names;
	}

	private static void check(IndustryAvgReq req) {
		// Runs before any service query; the report date and indicator list are checked by the
		// shared IndustryCompareAdapter.check.
		if (StringUtils.isBlank(req.getIndustryCode())) {
			throw new IllegalArgumentException("行业编码不能为空");
		}
		IndustryCompareAdapter.check(req.getReportDate(), req.getIndicators());
	}
}
