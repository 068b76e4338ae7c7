/*
 * Compares three listed stocks on two metrics at two report dates on the seed-M data, checking
 * ranks and statistics per item. It also checks that a normal comparison saves a history row, and
 * that a member is charged one use per comparison but nothing for a history request.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.standin.Membership;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO.MetricCompare;
import kd.laver.dfa.common.entity.CodeName;

class ListedComapnyCompareControllerTest extends HostTest {

	/**
	 * Three stocks, two metrics and two dates, so the answer holds 2 × 2 = 4 items.
	 */
	private static ListedCompanyCompareRequest request() {
		ListedCompanyCompareRequest req = new ListedCompanyCompareRequest();
		req.setStocks(List.of(new CodeName("600901.SH", "测银行"), new CodeName("600902.SH", "测钢铁"), new CodeName("000903.SZ", "测电子")));
		req.setMetrics(List.of(new CodeName("M_ROE", "净资产收益率"), new CodeName("M_GPM", "毛利率")));
		req.setDates(List.of("2024-12-31", "2025-03-31"));
		return req;
	}

	@Test
	void valuesRanksAndStatisticsPerMetricAndDate() {
		seed("seed-M");
		ListedCompanyCompareVO result = new ListedComapnyCompareController().getListedCompanyCompare(request()).getData();
		assertEquals(4, result.getItems().size());
		// The test reads index 0 as ROE and index 2 as gross margin, that is, items go metric by
		// metric with the dates inside each metric.
		MetricCompare roe = result.getItems().get(0);
		// Equal values share a rank and the next rank is skipped. Two stocks at 12.5 and one at 8
		// fit these checks: ranks 1, 3, 1, and a mean of (12.5 + 12.5 + 8) / 3 = 11.0000.
		assertEquals(List.of(1, 3, 1), roe.getValues().stream().map(v -> v.getRank()).toList());
		assertEquals(new BigDecimal("12.5"), roe.getMax());
		assertEquals(new BigDecimal("8"), roe.getMin());
		assertEquals(new BigDecimal("11.0000"), roe.getMean());
		MetricCompare gpm = result.getItems().get(2);
		// A stock with no value gets a null rank, while the other stocks are still ranked.
		assertNull(gpm.getValues().get(2).getRank());
		assertEquals(2, gpm.getValues().get(1).getRank());
		assertEquals(new BigDecimal("25.0000"), gpm.getMean());
		// The returned id points at a row saved in dfa_indicator_history.
		assertNotNull(Store.loadOne("dfa_indicator_history", result.getHistoryId()));
	}

	@Test
	void aMemberPaysPerComparisonButNotForHistory() throws ReflectiveOperationException {
		seed("seed-M");
		// User 6701 has no uses left, so a plain comparison is refused.
		asUser(6701);
		ListedComapnyCompareController controller = new ListedComapnyCompareController();
		assertThrows(KDBizException.class, () -> controller.getListedCompanyCompare(request()));
		ListedCompanyCompareRequest history = request();
		history.setHistory(true);
		// A history request runs without a charge and returns no history id.
		assertNull(controller.getListedCompanyCompare(history).getData().getHistoryId());
		paid("6701", "metrics_comparison");
		// The one use granted by paid() is spent here, so the next call is refused again.
		assertNotNull(controller.getListedCompanyCompare(request()).getData().getHistoryId());
		assertThrows(KDBizException.class, () -> controller.getListedCompanyCompare(request()));
	}

	/** Test code alone sets the membership stand-in to paid: one use of the privilege. */
	@SuppressWarnings("unchecked")
	private static void paid(String userId, String code) throws ReflectiveOperationException {
		// LEFT maps "userId/code" to the number of uses left.
		Field left = Membership.class.getDeclaredField("LEFT");
		left.setAccessible(true);
		((Map<String, Integer>) left.get(null)).put(userId + "/" + code, 1);
	}
}
