/*
 * Compares listed companies on financial metrics. metricCompare fetches the values for all
 * requested stocks, metrics and report dates from the data service in one query and keys them by
 * stock, metric and date. It then builds one comparison per metric and date with each stock's
 * value and rank and the max, min and mean of the values present. Requests that are not history
 * replays are stored in dfa_indicator_history, and the new row's id is returned with the result.
 */
package kd.laver.dfa.erp.business.fimetrics.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO.MetricCompare;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO.StockValue;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.openapi.vo.GlobalStockMetricValParam;
import kd.laver.dfa.erp.business.fimetrics.MetricCompareService;

/**
 * 上市公司指标对比：指标值取自数据服务，对比请求记入 dfa_indicator_history（业务 metrics_comparison）
 *
 */
public class MetricCompareServiceImpl implements MetricCompareService {

	/**
	 * Service id written on each history row.
	 */
	public static final String SERVICE_ID = "metrics_comparison";

	private static final String HISTORY = "dfa_indicator_history";

	@Override
	public ListedCompanyCompareVO metricCompare(ListedCompanyCompareRequest req, boolean async) {
		GlobalStockMetricValParam param = new GlobalStockMetricValParam();
		param.setStockCodes(req.getStocks().stream().map(CodeName::getCode).collect(Collectors.toList()));
		param.setReportDates(req.getDates());
		param.setMerticCodes(req.getMetrics().stream().map(CodeName::getCode).collect(Collectors.toList()));
		Map<String, BigDecimal> values = new HashMap<>();
		for (Map<String, Object> row : DaasServiceHelper.query(DaasServiceHelper.METRIC_VALUES, param)) {
			// Rows with a null value are skipped, so that stock counts as having no value.
			if (row.get("value") != null) {
				// The value is parsed from its text form, so numbers and numeric strings both
				// convert.
				values.put(key(row.get("stock_code"), row.get("metric_code"), row.get("report_date")), new BigDecimal(String.valueOf(row.get("value"))));
			}
		}
		List<MetricCompare> items = new ArrayList<>();
		for (CodeName metric : req.getMetrics()) {
			// Metrics form the outer loop, so items run through all dates of the first metric,
			// then the next.
			for (String date : req.getDates()) {
				items.add(compare(req.getStocks(), metric, date, values));
			}
		}
		ListedCompanyCompareVO result = new ListedCompanyCompareVO();
		result.setItems(items);
		if (!req.isHistory()) {
			result.setHistoryId(saveHistory(req));
		}
		return result;
	}

	private static MetricCompare compare(List<CodeName> stocks, CodeName metric, String date, Map<String, BigDecimal> values) {
		MetricCompare item = new MetricCompare();
		item.setMetricCode(metric.getCode());
		item.setMetricName(metric.getName());
		item.setReportDate(date);
		// Only stocks with a value take part in rank and statistics.
		List<BigDecimal> present = stocks.stream().map(s -> values.get(key(s.getCode(), metric.getCode(), date)))
				.filter(Objects::nonNull).collect(Collectors.toList());
		List<StockValue> stockValues = new ArrayList<>();
		for (CodeName stock : stocks) {
			StockValue stockValue = new StockValue();
			stockValue.setStockCode(stock.getCode());
			stockValue.setStockName(stock.getName());
			BigDecimal value = values.get(key(stock.getCode(), metric.getCode(), date));
			stockValue.setValue(value);
			if (value != null) {
				// Rank is one plus the count of strictly larger values, so ties share a rank:
				// values 5, 3, 3 give ranks 1, 2, 2.
				stockValue.setRank(1 + (int) present.stream().filter(v -> v.compareTo(value) > 0).count());
			}
			stockValues.add(stockValue);
		}
		item.setValues(stockValues);
		// With no values present, max, min and mean stay unset.
		if (!present.isEmpty()) {
			item.setMax(present.stream().max(BigDecimal::compareTo).get());
			item.setMin(present.stream().min(BigDecimal::compareTo).get());
			// Mean keeps four decimals, half up: 5, 3 and 3 sum to 11, and 11 over 3 gives 3.6667.
			item.setMean(present.stream().reduce(BigDecimal.ZERO, BigDecimal::add).divide(BigDecimal.valueOf(present.size()), 4, RoundingMode.HALF_UP));
		}
		return item;
	}

	private static String saveHistory(ListedCompanyCompareRequest req) {
		DynamicObject history = BusinessDataServiceHelper.newDynamicObject(HISTORY);
		// The user id is parsed from UserCtx's string form, so it must be numeric.
		history.set("user", Long.parseLong(UserCtx.get().getUserId()));
		history.set("serviceid", SERVICE_ID);
		history.set("request", JsonUtils.serializeObject(req));
		history.set("createtime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{history});
		return String.valueOf(history.getPkValue());
	}

	/**
	 * Joins parts with '|', so query rows and request codes must give identical text for the same
	 * stock, metric and date.
	 */
	private static String key(Object stockCode, Object metricCode, Object date) {
		return stockCode + "|" + metricCode + "|" + date;
	}

}
