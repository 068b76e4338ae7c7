/*
 * Tests the common controller on the seed-M data. It covers the indicator catalogue by scene,
 * indicator search, the industry tree, report dates for a set of stocks and the user's own
 * companies. It also covers the metric comparison history with its stored AI interpretation, and
 * AI interpretation returned directly and streamed to a websocket. The last test removes prompt
 * 6601 to check the error message and restores the prompt afterwards.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.standin.Gai;
import kd.bos.standin.Store;
import kd.bos.websocket.api.WebSocketServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.AIInterpretationRequest;
import kd.laver.dfa.business.entity.vo.AIInterpretationStreamRequest;
import kd.laver.dfa.business.entity.vo.CompanySearchVO;
import kd.laver.dfa.business.entity.vo.HistoryInfoVO;
import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.business.entity.vo.IndustryInfoVO;
import kd.laver.dfa.business.entity.vo.QuotaTypeVO;
import kd.laver.dfa.business.entity.vo.ReportDateVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.erp.business.fimetrics.impl.MetricCompareServiceImpl;

class IbaCommonControllerTest extends HostTest {

	private final IbaCommonController controller = new IbaCommonController();

	/**
	 * Reduces an indicator result to its codes for order-sensitive comparison.
	 */
	private static List<String> codes(IndicatorData data) {
		return data.getIndicators().stream().map(CodeName::getCode).collect(Collectors.toList());
	}

	/**
	 * Builds a search with page size 10; the type decides which set of indicators is searched.
	 */
	private static IndicatorQueryParam query(String type, String keyword) {
		IndicatorQueryParam param = new IndicatorQueryParam();
		param.setIndicatorType(type);
		param.setKeyword(keyword);
		param.setPageSize(10);
		return param;
	}

	@Test
	void catalogueOfScenes() {
		seed("seed-M");
		// Keeps only M_-prefixed types so that other seeded types cannot change the result; scenes
		// 1 and 2 give profit, then solvency.
		List<QuotaTypeVO> types = controller.getIndicators(Arrays.asList("1", "2")).getData().stream()
				.filter(t -> t.getNumber().startsWith("M_")).collect(Collectors.toList());
		assertEquals(Arrays.asList("M_PROFIT", "M_SOLVENCY"), types.stream().map(QuotaTypeVO::getNumber).collect(Collectors.toList()));
		assertEquals(Arrays.asList("M_Q_ROE", "M_Q_GPM"), types.get(0).getIndicators().stream().map(CodeName::getCode).collect(Collectors.toList()));
		// An empty scene list gives an empty catalogue.
		assertTrue(controller.getIndicators(Collections.emptyList()).getData().isEmpty());
	}

	@Test
	void searchGlobalMetricsOrTheLibrary() {
		seed("seed-M");
		// Type "0" finds M_ROE by its Chinese name, and an empty type finds M_GPM by its code.
		assertEquals(List.of("M_ROE"), codes(controller.searchIndicators(query("0", "收益率")).getData()));
		assertEquals(List.of("M_GPM"), codes(controller.searchIndicators(query("", "M_GPM")).getData()));
		assertEquals(List.of("M_Q_ROE"), codes(controller.searchIndicators(query("1", "M_Q_ROE")).getData()));
		// With type "1", the keyword 净利率 matches nothing.
		assertTrue(codes(controller.searchIndicators(query("1", "净利率")).getData()).isEmpty());
	}

	@Test
	void industryTree() {
		seed("seed-M");
		// The MC node's children are exactly MC31, then MC39.
		IndustryInfoVO manufacturing = controller.getIndustryInfo(true).getData().stream().filter(t -> t.getCode().equals("MC")).findFirst().get();
		assertEquals(Arrays.asList("MC31", "MC39"), manufacturing.getChildren().stream().map(IndustryInfoVO::getCode).collect(Collectors.toList()));
	}

	@Test
	void reportDatesWithinTwoYearsOfTheNewest() {
		seed("seed-M");
		List<ReportDateVO> dates = controller.getReportDate(Arrays.asList(new CodeName("600901.SH", "测银行"), new CodeName("600902.SH", "测钢铁"))).getData();
		// Dates from both stocks are merged into named periods, newest first.
		assertEquals(Arrays.asList("2025一季报", "2024年报", "2024半年报"), dates.stream().map(ReportDateVO::getName).collect(Collectors.toList()));
	}

	@Test
	void ownCompaniesOnceEach() {
		seed("seed-M");
		List<CompanySearchVO> companies = controller.getCurrCompanyInfo().getData();
		// M_ORG1 is counted to confirm it appears exactly once.
		assertEquals(1, companies.stream().filter(c -> c.getCode().equals("M_ORG1")).count());
		assertTrue(companies.stream().anyMatch(c -> c.getName().equals("测试二公司")));
	}

	@Test
	void historyPagesComparisonsAndKeepsTheirInterpretation() {
		seed("seed-M");
		asUser(1902);
		ListedCompanyCompareRequest req = new ListedCompanyCompareRequest();
		req.setStocks(List.of(new CodeName("600901.SH", "测银行")));
		req.setMetrics(List.of(new CodeName("M_ROE", "净资产收益率")));
		req.setDates(List.of("2024-12-31"));
		// Two identical comparisons create two history entries with different ids.
		String first = new MetricCompareServiceImpl().metricCompare(req, false).getHistoryId();
		String second = new MetricCompareServiceImpl().metricCompare(req, false).getHistoryId();
		// Sets the interpretation of the first (older) entry, passing its id in the JSON body.
		controller.updateHistoryAIInterpretation("{\"id\":\"" + first + "\",\"aiInterpretation\":\"盈利领先\"}");
		// Page 0 with size 1 returns the newest entry and total 2.
		HistoryInfoVO page = (HistoryInfoVO) controller.getHistoryInfo("metrics_comparison", 0, 1).getData();
		assertEquals(2, page.getTotal());
		assertEquals(second, page.getRecords().get(0).getId());
		// Page 2 with size 1 is the older entry, so pages count from 1, and page 0 above returned
		// the first page.
		HistoryInfoVO.Record older = ((HistoryInfoVO) controller.getHistoryInfo("metrics_comparison", 2, 1).getData()).getRecords().get(0);
		assertEquals("盈利领先", older.getAiInterpretation());
		assertTrue(older.getRequest().contains("600901.SH"));
		asUser(2000);
		// User 2000 updating the same history id gets a KDBizException.
		assertThrows(KDBizException.class, () -> controller.updateHistoryAIInterpretation("{\"id\":\"" + first + "\",\"aiInterpretation\":\"x\"}"));
	}

	@Test
	void interpretationFromThePromptAndStreamedToTheWebsocket() {
		seed("seed-M");
		AIInterpretationStreamRequest req = new AIInterpretationStreamRequest();
		req.setServiceId("metrics_comparison");
		req.setData(Map.of("M_ROE", 12.5));
		req.setWebsocketId("ws-M-test");
		String text = controller.getAIInterpretation(req).getData().getContent();
		// The returned text is the prompt with the service id and the data written as JSON.
		assertEquals("请解读metrics_comparison数据：{\"M_ROE\":12.5}", text);

		controller.getAIInterpretationStream(req);
		// Gai.drain runs before the websocket is read, so the pushed messages are already present.
		Gai.drain();
		List<String> pushed = WebSocketServiceHelper.take("ws-M-test");
		assertTrue(pushed.size() > 2);
		// The content fields of all pushed messages, joined in order, equal the directly returned
		// text.
		assertEquals(text, pushed.stream().map(m -> JsonObject.parse(m).getJsonObject("data").getStringValue("content")).collect(Collectors.joining()));
	}

	@Test
	void withoutThePromptThePlatformMessageIsShown() {
		seed("seed-M");
		// Keeps the prompt row so the finally block can save it back for later tests.
		DynamicObject prompt = Store.loadOne("gai_prompt", 6601);
		Store.delete("gai_prompt", 6601);
		try {
			KDBizException e = assertThrows(KDBizException.class, () -> controller.getAIInterpretation(new AIInterpretationRequest()));
			// The message names the missing prompt key.
			assertEquals("提示词不存在: dfa_ai_interpretation", e.getMessage());
		} finally {
			Store.save(prompt);
		}
	}
}
