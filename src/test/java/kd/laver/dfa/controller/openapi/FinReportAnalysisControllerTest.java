/*
 * Tests financial report analysis records and company search on the seed-R data, as user 8200 with
 * both privacy agreements accepted. The controller's record and hot-record queries return error
 * 1000 here. The records are therefore read through IOScenarioUserRecordServiceImpl and converted
 * by FinRptAnalysisConverterImpl. The tests check newest-first order, status and progress values,
 * and the split of stock codes. They also check that a freshly completed record still shows as
 * processing, how stop and delete affect records, and which markets search returns.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.CompanyListVO;
import kd.laver.dfa.business.entity.vo.RecordIdRequest;
import kd.laver.dfa.business.fin.impl.CompanySearchServiceImpl;
import kd.laver.dfa.business.fin.impl.FinrptAnalysisServiceImpl;
import kd.laver.dfa.controller.openapi.converter.impl.FinRptAnalysisConverterImpl;
import kd.laver.dfa.controller.openapi.vo.FinRptAnalysisRecordVO;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.service.impl.IOScenarioHotRecordServiceImpl;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

class FinReportAnalysisControllerTest extends HostTest {

	private final FinReportAnalysisController controller = new FinReportAnalysisController();
	private final FinRptAnalysisConverterImpl converter = new FinRptAnalysisConverterImpl();
	private final IOScenarioUserRecordServiceImpl records = new IOScenarioUserRecordServiceImpl();

	/**
	 * Runs before each test, so every test starts from the seed-R rows as user 8200 with the
	 * tenant and user privacy agreements accepted.
	 */
	@BeforeEach
	void rows() {
		seed("seed-R");
		asUser(8200);
		PrivacyServiceImpl privacy = new PrivacyServiceImpl();
		privacy.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
		privacy.executeAgreementAction("USER_PRIVACY_POLICY", true, null);
	}

	/**
	 * Reads page 1 of the current user's FIN_RPT_ANALYSIS records through the service, with false
	 * as the second argument, and converts them the same way the controller's results are
	 * converted.
	 */
	private List<FinRptAnalysisRecordVO> userRecords(int pageSize) {
		return converter.convertUserRecord(records.queryRecord(IOBusinessScenario.FIN_RPT_ANALYSIS, false, 1, pageSize));
	}

	@Test
	void analysisRecordsAreBehindTheLicenceAndListTheUsersNewestFirst() {
		RecordIdRequest req = new RecordIdRequest();
		req.setRecordIds(Collections.singletonList("820101"));
		// All three controller queries return error 1000, which is why the checks below go through
		// the service and converter.
		assertEquals("1000", controller.queryUserRecord(1, 4).getErrorCode());
		assertEquals("1000", controller.listUserRecord(req).getErrorCode());
		assertEquals("1000", controller.queryHotRecord(1, 10).getErrorCode());

		List<FinRptAnalysisRecordVO> vos = userRecords(4);
		// Order follows creation time, newest first, not record id.
		assertEquals(Arrays.asList("820002", "820001", "820003", "820004"), vos.stream().map(FinRptAnalysisRecordVO::getRecordId).collect(Collectors.toList()));
		assertEquals(Arrays.asList("PROCESS", "COMPLETED", "FAIL", "STOP"), vos.stream().map(FinRptAnalysisRecordVO::getStatus).collect(Collectors.toList()));
		// Progress is 100% for COMPLETED, 99% for the running record, and 0% for FAIL and STOP.
		assertEquals(Arrays.asList("99%", "100%", "0%", "0%"), vos.stream().map(FinRptAnalysisRecordVO::getProgressRatio).collect(Collectors.toList()));
		FinRptAnalysisRecordVO done = vos.get(1);
		// A code such as 600000.SH reaches the view as code 600000 with tag SH.
		assertEquals("600000", done.getMarketCompany().getStockCode());
		assertEquals("SH", done.getMarketCompany().getStockTypeTag());
		assertEquals("浦发银行", done.getMarketCompany().getStockName());
		assertEquals("浦发银行财报分析", done.getFileReport().getTitle());
		assertEquals("5001", done.getSessionId());
		// The running record has no title yet.
		assertNull(vos.get(0).getFileReport().getTitle());
		assertEquals("AAPL", vos.get(2).getMarketCompany().getStockCode());
		assertEquals("US", vos.get(2).getMarketCompany().getStockTypeTag());

		// listById fetches the given ids without paging; record 820101 resolves to stock 430047.
		assertEquals("430047", converter.convertUserRecord(records.listById(Collections.singletonList(820101L))).get(0).getMarketCompany().getStockCode());
		List<String> hot = converter.convertHotRecord(new IOScenarioHotRecordServiceImpl().queryRecord(IOBusinessScenario.FIN_RPT_ANALYSIS, "zh-CN", 1, 50))
				.stream().map(FinRptAnalysisRecordVO::getRecordId).collect(Collectors.toList());
		// Hot record 830002 must appear and come before 830001, while 830003 and 830004 must not
		// appear.
		assertTrue(hot.indexOf("830002") >= 0 && hot.indexOf("830002") < hot.indexOf("830001"), hot.toString());
		assertFalse(hot.contains("830003") || hot.contains("830004"), hot.toString());
	}

	@Test
	void aCompletedRecordYoungerThanTheMinimumStillShowsProcessing() {
		// Builds a COMPLETED record for user 8202 with the current time as its create time.
		DynamicObject row = BusinessDataServiceHelper.newDynamicObject("dfa_scenario_user_record");
		row.set("userid", 8202L);
		row.set("scenario_type", "FIN_RPT_ANALYSIS");
		row.set("io_status", "COMPLETED");
		row.set("scenario_condition", "{\"stockCode\":\"600000.SH\"}");
		row.set("createtime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{row});
		asUser(8202);
		FinRptAnalysisRecordVO vo = userRecords(1).get(0);
		// Although it is stored as COMPLETED, this new record shows PROCESS. The pattern allows
		// one or two digits with an optional fraction, so "100%" would fail.
		assertEquals("PROCESS", vo.getStatus());
		assertTrue(vo.getProgressRatio().matches("\\d{1,2}(\\.\\d+)?%"), vo.getProgressRatio());
	}

	@Test
	void stopAndDeleteTouchOnlyTheUsersOwnRecord() {
		assertTrue(controller.stopUserRecord("820009").getData());
		assertEquals("STOP", records.getById(820009L).getIoStatus().getValue());
		// The call returns true, but 820010 keeps COMPLETED, so a true result does not mean the
		// status changed.
		assertTrue(controller.stopUserRecord("820010").getData());
		assertEquals("COMPLETED", records.getById(820010L).getIoStatus().getValue());
		// The delete returns true, yet row 820101 is still there.
		assertTrue(controller.delUserRecord("820101").getData());
		assertEquals(820101L, records.getById(820101L).getId());
		assertTrue(controller.delUserRecord("820009").getData());
		assertNull(records.getById(820009L));
	}

	@Test
	void searchIsLimitedToChineseSharesAndTheRestIsBehindTheLicence() {
		// An empty keyword with no market list returns the .SH, .SZ and .NQ codes, and neither
		// AAPL nor the .HK code.
		List<String> codes = controller.searchCompany("", null, 1, 50).getData().getCompanies().stream()
				.map(MarketCompany::getStockCode).collect(Collectors.toList());
		assertTrue(codes.containsAll(Arrays.asList("600000.SH", "000001.SZ", "430047.NQ")), codes.toString());
		assertFalse(codes.contains("AAPL") || codes.contains("00005.HK"), codes.toString());
		// Keyword 银行 matches two companies; page 2 with size 1 holds 000001.SZ.
		CompanyListVO page = controller.searchCompany("银行", null, 2, 1).getData();
		assertEquals(2, page.getTotal());
		assertEquals("000001.SZ", page.getCompanies().get(0).getStockCode());
		// No match gives total 0 and an empty list rather than null.
		CompanyListVO none = controller.searchCompany("no such company", null, 1, 10).getData();
		assertEquals(0, none.getTotal());
		assertTrue(none.getCompanies().isEmpty());

		assertEquals("1000", controller.searchCompanyByReportDate("apple", Collections.singletonList("us-shares"), 1, 10).getErrorCode());
		assertEquals("1000", controller.getReportDate("600000.SH").getErrorCode());
		// The service itself does return AAPL from us-shares, although the controller answers
		// 1000.
		assertEquals("AAPL", new CompanySearchServiceImpl().searchCompany("apple", Collections.singletonList("us-shares"), 1, 10).getCompanies().get(0).getStockCode());
		// Report periods for 600000.SH come newest first.
		assertEquals(Arrays.asList("2025-12-31", "2025-09-30", "2025-06-30"), new FinrptAnalysisServiceImpl().getReportPeriod("600000.SH").getPeriods());
	}
}
