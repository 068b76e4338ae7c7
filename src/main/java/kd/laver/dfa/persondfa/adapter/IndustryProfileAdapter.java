/*
 * Builds industry profile figures for one sw industry and its sub-industries at one report date:
 * scale, trend, profit and loss split, growth, debt, concentration, R&D share and revenue bands.
 * Each public method first calls stocks, which validates the industry code and report date and
 * lists the member company codes. It then fetches values per metric through IndustryDataAdapter
 * and folds them with sum and ratio. companyCount is always the member count, including companies
 * without a value, while sums and band counts use only companies that have one.
 */
package kd.laver.dfa.persondfa.adapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.laver.dfa.business.entity.vo.industryprofile.DebtQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.DebtResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryConcentrationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryConcentrationResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryIncrementQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryIncrementResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryScaleQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryScaleResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryTrendQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryTrendResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.InnovationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.InnovationResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.ProfitAndLossDistributionQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.ProfitAndLossDistributionResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.RevenueStratificationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.RevenueStratificationResultVo;

/**
 * 行业画像：由行业（申万，含下级）内公司的指标值计算，金额单位元
 *
 */
public class IndustryProfileAdapter {

	/** 营业收入 */
	public static final String REVENUE = "revenue";
	/** 净利润 */
	public static final String NET_PROFIT = "net_profit";
	/** 总资产 */
	public static final String TOTAL_ASSETS = "total_assets";
	/** 总负债 */
	public static final String TOTAL_LIABILITIES = "total_liabilities";
	/** 研发费用 */
	public static final String RD_EXPENSE = "rd_expense";

	/** 收入分层的区间下限：0、10亿、100亿、1000亿 */
	private static final List<BigDecimal> REVENUE_BOUNDS = Arrays.asList(BigDecimal.ZERO, new BigDecimal("1000000000"),
			new BigDecimal("10000000000"), new BigDecimal("100000000000"));

	private IndustryProfileAdapter() {
	}

	/**
	 * Total revenue and total assets cover only companies with a value for the period; a metric
	 * with no values sums to 0.
	 */
	public static IndustryScaleResultVo getIndustryScale(IndustryScaleQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		IndustryScaleResultVo vo = new IndustryScaleResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setTotalRevenue(sum(values(stocks, REVENUE, query.getReportDate())));
		vo.setTotalAssets(sum(values(stocks, TOTAL_ASSETS, query.getReportDate())));
		return vo;
	}

	/** 截至报告期各期的营业收入与净利润合计 */
	public static IndustryTrendResultVo getIndustryTrend(IndustryTrendQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		Map<String, IndustryTrendResultVo.TrendPoint> points = new TreeMap<>();
		// A null date fetches both metrics for every period; later periods are skipped in the loop
		// rather than in the query.
		for (Map<String, Object> row : IndustryDataAdapter.getMetricValueRows(stocks, Arrays.asList(REVENUE, NET_PROFIT), null)) {
			String date = IndustryDataAdapter.text(row.get("report_date"));
			// Plain string comparison follows date order for yyyy-MM-dd strings, e.g. with report
			// date 2023-03-31 a 2023-06-30 row compares greater and is skipped.
			if (date.compareTo(query.getReportDate()) > 0) {
				continue;
			}
			// One point per period, with both totals starting at zero, so a period holding only
			// one metric still reports 0 for the other; the TreeMap keeps points in ascending date
			// order.
			IndustryTrendResultVo.TrendPoint point = points.computeIfAbsent(date, k -> {
				IndustryTrendResultVo.TrendPoint p = new IndustryTrendResultVo.TrendPoint();
				p.setReportDate(k);
				p.setRevenue(BigDecimal.ZERO);
				p.setNetProfit(BigDecimal.ZERO);
				return p;
			});
			BigDecimal value = new BigDecimal(IndustryDataAdapter.text(row.get("value")));
			// Any row not tagged revenue is added to net profit, since only those two codes are
			// requested.
			if (REVENUE.equals(row.get("metric_code"))) {
				point.setRevenue(point.getRevenue().add(value));
			} else {
				point.setNetProfit(point.getNetProfit().add(value));
			}
		}
		IndustryTrendResultVo vo = new IndustryTrendResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setPoints(new ArrayList<>(points.values()));
		return vo;
	}

	/** 盈利（净利润大于0）与亏损（小于0）公司数及净利润合计 */
	public static ProfitAndLossDistributionResultVo getProfitAndLossDistribution(ProfitAndLossDistributionQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		Collection<BigDecimal> profits = values(stocks, NET_PROFIT, query.getReportDate());
		// A net profit of zero falls in neither list, so profitCount + lossCount can be below the
		// number of companies with a value.
		List<BigDecimal> gains = profits.stream().filter(x -> x.signum() > 0).collect(Collectors.toList());
		List<BigDecimal> losses = profits.stream().filter(x -> x.signum() < 0).collect(Collectors.toList());
		ProfitAndLossDistributionResultVo vo = new ProfitAndLossDistributionResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setProfitCount(gains.size());
		vo.setLossCount(losses.size());
		// totalLoss sums the negative values and so is negative or 0.
		vo.setTotalProfit(sum(gains));
		vo.setTotalLoss(sum(losses));
		return vo;
	}

	/** 营业收入、净利润与上年同期合计相比的增长率 */
	public static IndustryIncrementResultVo getIndustryIncrement(IndustryIncrementQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		// Same date one year earlier, e.g. 2023-12-31 gives 2022-12-31 and 2024-02-29 gives
		// 2023-02-28. LocalDate.parse needs an ISO yyyy-MM-dd date and throws otherwise.
		String lastYear = LocalDate.parse(query.getReportDate()).minusYears(1).toString();
		IndustryIncrementResultVo vo = new IndustryIncrementResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setRevenue(sum(values(stocks, REVENUE, query.getReportDate())));
		vo.setLastYearRevenue(sum(values(stocks, REVENUE, lastYear)));
		// Growth is (current - last) / |last|, so the sign follows the change even from a negative
		// base. For example, last -100 and current 50 give 150 / 100 = 1.5000, and a last-year sum
		// of 0 gives null.
		vo.setRevenueGrowth(ratio(vo.getRevenue().subtract(vo.getLastYearRevenue()), vo.getLastYearRevenue().abs()));
		vo.setNetProfit(sum(values(stocks, NET_PROFIT, query.getReportDate())));
		vo.setLastYearNetProfit(sum(values(stocks, NET_PROFIT, lastYear)));
		vo.setNetProfitGrowth(ratio(vo.getNetProfit().subtract(vo.getLastYearNetProfit()), vo.getLastYearNetProfit().abs()));
		return vo;
	}

	/** 总资产、总负债合计与资产负债率 */
	public static DebtResultVo getDebt(DebtQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		DebtResultVo vo = new DebtResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setTotalAssets(sum(values(stocks, TOTAL_ASSETS, query.getReportDate())));
		vo.setTotalLiabilities(sum(values(stocks, TOTAL_LIABILITIES, query.getReportDate())));
		// Liabilities over assets, e.g. 60 / 100 = 0.6000; null when total assets sum to 0.
		vo.setAssetLiabilityRatio(ratio(vo.getTotalLiabilities(), vo.getTotalAssets()));
		return vo;
	}

	/** 营业收入前4（CR4）、前8（CR8）名公司的收入占比 */
	public static IndustryConcentrationResultVo getIndustryConcentration(IndustryConcentrationQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		List<BigDecimal> revenues = new ArrayList<>(values(stocks, REVENUE, query.getReportDate()));
		// Descending, so the first elements are the largest revenues.
		revenues.sort(Comparator.reverseOrder());
		IndustryConcentrationResultVo vo = new IndustryConcentrationResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setTotalRevenue(sum(revenues));
		// Math.min keeps subList in range when fewer than 4 or 8 companies have revenue. Then the
		// top sum equals the total and the ratio is 1.0000; both ratios are null when the total is
		// 0.
		vo.setCr4(ratio(sum(revenues.subList(0, Math.min(4, revenues.size()))), vo.getTotalRevenue()));
		vo.setCr8(ratio(sum(revenues.subList(0, Math.min(8, revenues.size()))), vo.getTotalRevenue()));
		return vo;
	}

	/** 研发费用合计及其占营业收入的比例 */
	public static InnovationResultVo getInnovation(InnovationQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		InnovationResultVo vo = new InnovationResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setRdExpense(sum(values(stocks, RD_EXPENSE, query.getReportDate())));
		vo.setRevenue(sum(values(stocks, REVENUE, query.getReportDate())));
		// R&D expense over revenue, null when revenue sums to 0.
		vo.setRdRatio(ratio(vo.getRdExpense(), vo.getRevenue()));
		return vo;
	}

	/** 各营业收入区间（10亿、100亿、1000亿为界）的公司数 */
	public static RevenueStratificationResultVo getRevenueStratification(RevenueStratificationQuery query) {
		List<String> stocks = stocks(query.getIndustryCode(), query.getReportDate());
		Collection<BigDecimal> revenues = values(stocks, REVENUE, query.getReportDate());
		List<RevenueStratificationResultVo.RevenueBand> bands = new ArrayList<>();
		for (int i = 0; i < REVENUE_BOUNDS.size(); i++) {
			// Band i spans REVENUE_BOUNDS[i] up to REVENUE_BOUNDS[i+1]. The first band's filter
			// has no lower limit, so it also counts negative revenues, and the last band has no
			// upper limit.
			BigDecimal lower = i == 0 ? null : REVENUE_BOUNDS.get(i);
			BigDecimal upper = i + 1 < REVENUE_BOUNDS.size() ? REVENUE_BOUNDS.get(i + 1) : null;
			RevenueStratificationResultVo.RevenueBand band = new RevenueStratificationResultVo.RevenueBand();
			band.setLower(REVENUE_BOUNDS.get(i));
			band.setUpper(upper);
			// The lower bound is inclusive and the upper exclusive, so 1000000000 lands in the
			// second band and 5000000000 also lands only there.
			band.setCount((int) revenues.stream().filter(x -> (lower == null || x.compareTo(lower) >= 0) && (upper == null || x.compareTo(upper) < 0)).count());
			bands.add(band);
		}
		RevenueStratificationResultVo vo = new RevenueStratificationResultVo();
		vo.setCompanyCount(stocks.size());
		vo.setBands(bands);
		return vo;
	}

	private static List<String> stocks(String industryCode, String reportDate) {
		if (StringUtils.isBlank(industryCode)) {
			throw new IllegalArgumentException("行业编码不能为空");
		}
		if (StringUtils.isBlank(reportDate)) {
			throw new IllegalArgumentException("报告期不能为空");
		}
		// Codes follow the order of the company rows returned by getSwCompanies.
		return IndustryDataAdapter.getSwCompanies(industryCode).stream().map(x -> IndustryDataAdapter.text(x.get("code"))).collect(Collectors.toList());
	}

	private static Collection<BigDecimal> values(List<String> stocks, String metricCode, String reportDate) {
		// Values of the stock-to-value map, so each stock contributes at most one value per metric
		// and period.
		return IndustryDataAdapter.getMetricValues(stocks, metricCode, reportDate).values();
	}

	private static BigDecimal sum(Collection<BigDecimal> values) {
		// Empty input sums to BigDecimal.ZERO, never null, so the ratio calls can use the result
		// directly.
		return values.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/** a / b（4位小数）；b 为0时为 null */
	private static BigDecimal ratio(BigDecimal a, BigDecimal b) {
		// Scale 4 with HALF_UP, e.g. ratio(1, 3) = 0.3333; returns null instead of dividing when b
		// is zero.
		return b.signum() == 0 ? null : a.divide(b, 4, RoundingMode.HALF_UP);
	}
}
