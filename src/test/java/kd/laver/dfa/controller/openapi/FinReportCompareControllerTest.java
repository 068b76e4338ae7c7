/*
 * Tests the comparison controller for user 8200 on the seed-R data. User records name both
 * companies, with the stock code split into code and tag. Records can be listed by id, and an
 * empty id list gives an empty result. Which hot records appear depends on the language switched
 * through LanguageController.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.RecordIdRequest;
import kd.laver.dfa.controller.openapi.vo.FinRptCompareRecordVO;

class FinReportCompareControllerTest extends HostTest {

	@Test
	void comparisonRecordsNameBothCompaniesAndHotRecordsFollowTheLanguage() {
		seed("seed-R");
		asUser(8200);
		FinReportCompareController controller = new FinReportCompareController();
		List<FinRptCompareRecordVO> vos = controller.queryUserRecord(1, 10).getData();
		// Only the comparison records 820005 and 820006 appear, in this order.
		assertEquals(Arrays.asList("820005", "820006"), vos.stream().map(FinRptCompareRecordVO::getRecordId).collect(Collectors.toList()));
		assertEquals("600000", vos.get(0).getMarketCompany1().getStockCode());
		assertEquals("平安银行", vos.get(0).getMarketCompany2().getStockName());
		assertEquals("SZ", vos.get(0).getMarketCompany2().getStockTypeTag());
		// The .HK company's code keeps its five digits, including the leading zeros.
		assertEquals("00005", vos.get(1).getMarketCompany2().getStockCode());

		RecordIdRequest req = new RecordIdRequest();
		req.setRecordIds(Arrays.asList("820102"));
		assertEquals("平安银行", controller.listUserRecord(req).getData().get(0).getMarketCompany1().getStockName());
		req.setRecordIds(new ArrayList<>());
		// An empty id list yields an empty list.
		assertTrue(controller.listUserRecord(req).getData().isEmpty());

		// After switching to en_US, hot record 830006 is listed and 830005 is not.
		new LanguageController().switchLang("en_US");
		List<FinRptCompareRecordVO> hot = controller.queryHotRecord(1, 50).getData();
		assertTrue(hot.stream().anyMatch(vo -> vo.getRecordId().equals("830006")));
		assertTrue(hot.stream().noneMatch(vo -> vo.getRecordId().equals("830005")));
		// The first hot record carries session id "0".
		assertEquals("0", hot.get(0).getSessionId());
		// Switches back to zh_CN for the tests that follow.
		new LanguageController().switchLang("zh_CN");
	}
}
