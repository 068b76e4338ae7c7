/*
 * Ranks industries by indicator 7101 over their member companies on the seed-I data, and reads
 * back each rank, code and four-place average.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.IndustryCompareVO;
import kd.laver.dfa.business.entity.vo.IndustryRankingRequest;

class IndustryRankingControllerTest extends HostTest {

	/**
	 * Returns null when the controller gives no data; otherwise it returns only the entries that
	 * carry a rank, each as "rank code average".
	 */
	private static List<String> ranked(long indicatorId, int level, String... codes) {
		IndustryRankingRequest req = new IndustryRankingRequest();
		req.setIndicatorId(indicatorId);
		req.setReportDate("2024-12-31");
		req.setIndustryLevel(level);
		req.setIndustryCodeList(new ArrayList<>(List.of(codes)));
		IndustryCompareVO vo = new IndustryRankingController().getIndustryRanking(req).getData();
		return vo == null ? null : vo.getIndustries().stream().filter(x -> x.getRank() != null)
				.map(x -> x.getRank() + " " + x.getIndustryCode() + " " + x.getAverage()).collect(Collectors.toList());
	}

	@Test
	void ranksCsrcIndustriesByTheirCompaniesAverage() {
		seed("seed-I");
		// At level 1, the code list "0" ranks the sections F and I, while "1" ranks the industries
		// below them, highest average first.
		assertEquals(List.of("1 F 14.6667", "2 I 5.0000"), ranked(7101, 1, "0"));
		assertEquals(List.of("1 F51 25.0000", "2 I64 12.0000", "3 I65 1.5000", "4 F52 -6.0000"), ranked(7101, 1, "1"));
		// Naming codes at level 2 ranks just those industries, numbered again from 1.
		assertEquals(List.of("1 I65 1.5000", "2 F52 -6.0000"), ranked(7101, 2, "I65", "F52"));
		// An indicator without data gives null rather than an empty ranking.
		assertNull(ranked(7199, 1, "0"));
	}
}
