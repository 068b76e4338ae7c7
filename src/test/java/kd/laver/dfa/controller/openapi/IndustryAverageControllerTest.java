/*
 * Tests the industry average of indicator 7101 for an industry and report date, through
 * IndustryAverageController.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.IndustryAverageRequest;
import kd.laver.dfa.business.entity.vo.IndustryAverageVO;

class IndustryAverageControllerTest extends HostTest {

	/**
	 * Puts industry name, indicator name, average and count into one list string, so a null
	 * average prints as "null".
	 */
	private static String average(String industryCode, String reportDate) {
		IndustryAverageRequest req = new IndustryAverageRequest();
		req.setIndicatorId(7101L);
		req.setIndustryCode(industryCode);
		req.setReportDate(reportDate);
		IndustryAverageVO vo = new IndustryAverageController().getIndustryAverage(req).getData();
		return Arrays.asList(vo.getIndustryName(), vo.getIndicatorName(), vo.getAverage(), vo.getCount()).toString();
	}

	@Test
	void averagesTheIndustrysCompaniesIncludingSubIndustries() {
		seed("seed-I");
		// Industry F counts three companies, sub-industries included, and the average is printed
		// with four decimals.
		assertEquals("[批发和零售业, 净资产收益率, 14.6667, 3]", average("F", "2024-12-31"));
		assertEquals("[批发业, 净资产收益率, 25.0000, 2]", average("F51", "2024-12-31"));
		// With no data for 2022 the average is null and the count 0, while both names are still
		// resolved.
		assertEquals("[批发和零售业, 净资产收益率, null, 0]", average("F", "2022-12-31"));
	}
}
