package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDException;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.IndicatorIndustryValuesResp;
import kd.laver.dfa.business.entity.vo.IndustryAvgReq;
import kd.laver.dfa.common.entity.CodeName;

/**
 * Tests company ranking and statistics for industry S34 on the seed-I data, and the error raised
 * for an empty industry code.
 */
class IndustryAvgControllerTest extends HostTest {

	@Test
	void ranksTheIndustrysCompaniesAndSumsUpTheirValues() {
		seed("seed-I");
		IndustryAvgReq req = new IndustryAvgReq();
		req.setIndustryCode("S34");
		req.setReportDate("2024-12-31");
		req.setIndicators(List.of(new CodeName("roe", "净资产收益率"), new CodeName("gross_margin", "毛利率")));
		IndustryAvgController controller = new IndustryAvgController();
		// Companies are ranked by value, highest first: 30, 20 and -6 get ranks 1, 2 and 3.
		assertEquals(List.of("1 301901.SZ 30", "2 301902.SZ 20", "3 301903.SZ -6"), controller.getIndustryCompanyRanking(req).getData().get(0).getStocks()
				.stream().map(x -> x.getRank() + " " + x.getStockCode() + " " + x.getValue()).collect(Collectors.toList()));
		// Statistics follow the requested indicator order, so index 1 is gross_margin. Its values
		// 15, 75 and 90 give an average of 60.0000, median 75, max 90, min 15 and count 3.
		IndicatorIndustryValuesResp gm = controller.getIndustryStatistics(req).getData().get(1);
		assertEquals("gross_margin 60.0000 75 90 15 3", String.join(" ", gm.getIndicatorCode(), "" + gm.getAverage(), "" + gm.getMedian(),
				"" + gm.getMax(), "" + gm.getMin(), "" + gm.getCount()));

		req.setIndustryCode("");
		// An empty industry code is refused with a KDException before any query runs.
		KDException e = assertThrows(KDException.class, () -> controller.getIndustryStatistics(req));
		assertEquals("行业编码不能为空", e.getMessage());
	}
}
