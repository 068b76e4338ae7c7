/*
 * Tests the ranking of first-level industries by indicator averages for a report date, the best
 * and worst industry for each indicator, and the error for a null indicator list.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDException;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.IndustryCompareReq;
import kd.laver.dfa.common.entity.CodeName;

class IndustryCompareControllerTest extends HostTest {

	@Test
	void ranksFirstLevelIndustriesAndPicksBestAndWorst() {
		seed("seed-I");
		IndustryCompareReq req = new IndustryCompareReq();
		req.setReportDate("2024-12-31");
		req.setIndicators(List.of(new CodeName("roe", "净资产收益率"), new CodeName("gross_margin", "毛利率")));
		IndustryCompareController controller = new IndustryCompareController();
		// By roe, S34 averages 14.6667 and ranks 1, and S27 averages 5.0000 and ranks 2.
		assertEquals(List.of("S34 14.6667 1", "S27 5.0000 2"), controller.getIndustryRanking(req).getData().get(0).getIndustries().stream()
				.map(x -> x.getIndustryCode() + " " + x.getAverage() + " " + x.getRank()).collect(Collectors.toList()));
		// S34 is best on roe, and S27 is best on gross_margin.
		assertEquals(List.of("roe S34 S27", "gross_margin S27 S34"), controller.getBestAndWorstIndustry(req).getData().stream()
				.map(x -> x.getIndicatorCode() + " " + x.getBest().getIndustryCode() + " " + x.getWorst().getIndustryCode()).collect(Collectors.toList()));

		req.setIndicators(null);
		KDException e = assertThrows(KDException.class, () -> controller.getIndustryRanking(req));
		// A null indicator list throws with error code 500 and this message.
		assertEquals(List.of("500", "指标不能为空"), List.of(e.getErrorCode().getCode(), e.getMessage()));
	}
}
