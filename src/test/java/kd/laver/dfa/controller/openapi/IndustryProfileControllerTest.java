/*
 * Runs each industry profile query of the controller on the seed-I data for 2024-12-31 and checks
 * one or two figures of each answer. Most checks are for industry S34; S27 is used where its small
 * member set makes the result easy to trace. The last checks reuse two query objects with an
 * unknown code to pin down the empty case.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.industryprofile.DebtQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryConcentrationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryIncrementQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryIncrementResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryScaleQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryScaleResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryTrendQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryTrendResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.InnovationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.ProfitAndLossDistributionQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.ProfitAndLossDistributionResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.RevenueStratificationQuery;

class IndustryProfileControllerTest extends HostTest {

	/**
	 * 10^8, the unit that yi() multiplies by, so yi(1850) is 185000000000 and the expected money
	 * totals can be written as small whole numbers.
	 */
	private static final BigDecimal YI = new BigDecimal("100000000");

	private static BigDecimal yi(long n) {
		return YI.multiply(BigDecimal.valueOf(n));
	}

	@Test
	void profileFiguresOfTheMemberCompanies() {
		seed("seed-I");
		IndustryProfileController c = new IndustryProfileController();
		IndustryScaleQuery scale = new IndustryScaleQuery();
		scale.setIndustryCode("S34");
		scale.setReportDate("2024-12-31");
		IndustryScaleResultVo s = c.getIndustryScale(scale).getData();
		// List.equals compares with equals, so the BigDecimal totals must match in scale as well
		// as in value; yi() gives scale 0.
		assertEquals(List.of(3, yi(1850), yi(3480)), List.of(s.getCompanyCount(), s.getTotalRevenue(), s.getTotalAssets()));

		IndustryTrendQuery tq = new IndustryTrendQuery();
		tq.setIndustryCode("S34");
		tq.setReportDate("2024-12-31");
		IndustryTrendResultVo t = c.getIndustryTrend(tq).getData();
		// Points come oldest first, and each is flattened to its date, revenue and net profit.
		assertEquals(List.of("2023-12-31", yi(1510), yi(682), "2024-12-31", yi(1850), yi(795)), t.getPoints().stream()
				.flatMap(p -> java.util.stream.Stream.of(p.getReportDate(), p.getRevenue(), p.getNetProfit())).collect(Collectors.toList()));

		ProfitAndLossDistributionQuery pq = new ProfitAndLossDistributionQuery();
		pq.setIndustryCode("S34");
		pq.setReportDate("2024-12-31");
		ProfitAndLossDistributionResultVo p = c.getProfitAndLossDistribution(pq).getData();
		// The loss total keeps its sign, so the single loss-making member adds up to yi(-5), not a
		// positive 5.
		assertEquals(List.of(2, 1, yi(800), yi(-5)), List.of(p.getProfitCount(), p.getLossCount(), p.getTotalProfit(), p.getTotalLoss()));

		IndustryIncrementQuery iq = new IndustryIncrementQuery();
		iq.setIndustryCode("S34");
		iq.setReportDate("2024-12-31");
		IndustryIncrementResultVo i = c.getIndustryIncrement(iq).getData();
		// Growth is a ratio rounded to four places. Revenue (1850 - 1510) / 1510 = 0.22516 gives
		// 0.2252, and net profit (795 - 682) / 682 = 0.16569 gives 0.1657, using the same figures
		// as the trend points.
		assertEquals(List.of(new BigDecimal("0.2252"), new BigDecimal("0.1657")), List.of(i.getRevenueGrowth(), i.getNetProfitGrowth()));

		DebtQuery dq = new DebtQuery();
		dq.setIndustryCode("S34");
		dq.setReportDate("2024-12-31");
		assertEquals(new BigDecimal("0.2040"), c.getDebt(dq).getData().getAssetLiabilityRatio());

		IndustryConcentrationQuery cq = new IndustryConcentrationQuery();
		cq.setIndustryCode("S27");
		cq.setReportDate("2024-12-31");
		// S27 has three members in the band counts below (1 + 0 + 2 + 0), so the four largest take
		// all the revenue and CR4 is exactly 1.0000.
		assertEquals(new BigDecimal("1.0000"), c.getIndustryConcentration(cq).getData().getCr4());

		InnovationQuery nq = new InnovationQuery();
		nq.setIndustryCode("S34");
		nq.setReportDate("2024-12-31");
		assertEquals(new BigDecimal("0.0022"), c.getInnovation(nq).getData().getRdRatio());

		RevenueStratificationQuery rq = new RevenueStratificationQuery();
		rq.setIndustryCode("S27");
		rq.setReportDate("2024-12-31");
		// There is one count per band, in band order, and a band without members still appears
		// with 0.
		assertEquals(List.of(1, 0, 2, 0), c.getRevenueStratification(rq).getData().getBands().stream().map(b -> b.getCount()).collect(Collectors.toList()));

		scale.setIndustryCode("NONE");
		s = c.getIndustryScale(scale).getData();
		// An unknown industry gives a zero count and BigDecimal.ZERO totals, not nulls.
		assertEquals(List.of(0, BigDecimal.ZERO), List.of(s.getCompanyCount(), s.getTotalRevenue()));
		dq.setIndustryCode("NONE");
		// The debt ratio, by contrast, is null when there are no members.
		assertNull(c.getDebt(dq).getData().getAssetLiabilityRatio());
	}
}
