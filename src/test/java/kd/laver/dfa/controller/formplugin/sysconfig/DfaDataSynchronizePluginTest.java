/*
 * Tests the synchronize form opened from data source 900003. It pulls ERP statements for the
 * chosen organisations and periods into dfa_fin_report headers and dfa_fin_report_item_data
 * amounts, either at once or through a scheduled job. Before each test the preset environment is
 * connected and business dimensions are synced, so the form knows which periods the ERP has. fill
 * sets the report type and organisations, SYS01 and POL01, period type 5, and the year 2024.
 * Several tests add rows to the ERP's dimensions and itemAmounts tables, run the dimension sync
 * again, and remove the rows afterwards.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Erp;
import kd.bos.standin.Forms;
import kd.bos.standin.Scheduler;
import kd.bos.standin.Store;
import kd.laver.dfa.ErpTest;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.erp.business.fidimension.impl.FiDimensionServiceImpl;

class DfaDataSynchronizePluginTest extends ErpTest {

	private static final long DATA_SOURCE = 900003L;

	@BeforeEach
	void connected() {
		connectPresetEnv();
		new FiDimensionServiceImpl().syncBusinessDimension();
	}

	/** The sync form as the data source record's operation datasynchronize opens it. */
	private static FormView openSync() {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("dfa_datasource");
		FormView source = Forms.open(parameter, null, DATA_SOURCE);
		source.invokeOperation("datasynchronize");
		// The sync form is the newest child of the data source form.
		return Forms.page(source.children.get(source.children.size() - 1));
	}

	private static FormView fill(String reportType, String orgs) {
		FormView sync = openSync();
		sync.getModel().setValue("reporttype", reportType);
		sync.getModel().setValue("acctorg", orgs);
		sync.getModel().setValue("acctsys", "SYS01");
		sync.getModel().setValue("acctpolicy", "POL01");
		sync.getModel().setValue("periodtype", "5");
		sync.getModel().setValue("startdate", DateUtil.strToDate("2024-01-01"));
		sync.getModel().setValue("enddate", DateUtil.strToDate("2024-12-31"));
		return sync;
	}

	private static int count(String entity, String orgNumber) {
		// Counts rows by company number; consolidated reports are counted under scheme and scope
		// joined by "_", such as S1_C1.
		return QueryServiceHelper.query(entity, "id", new QFilter[]{new QFilter("ipoorg.number", "=", orgNumber)}).size();
	}

	private static BigDecimal amount(String orgNumber, int period, String type) {
		// Reads the LR002 amount of one organisation, period and data type. The scheduled tests
		// add ERP rows for "2024-06" and read them back here with period 6. queryOne finds no row
		// when nothing was stored, and the test then fails on getBigDecimal.
		return QueryServiceHelper.queryOne("dfa_fin_report_item_data", "amount", new QFilter[]{new QFilter("ipoorg.number", "=", orgNumber),
				new QFilter("period", "=", period), new QFilter("fin_report_item.number", "=", "LR002"),
				new QFilter("item_data_type", "=", type)}).getBigDecimal("amount");
	}

	@Test
	void syncNowStoresThreeStatementsPerPeriodAndNamesExistingOnes() {
		FormView sync = fill("1", "ORG01,ORG02");
		// Three periods succeed: ORG01 gets 6 headers and ORG02 gets 3, which is three statements
		// each for two periods and for one period.
		sync.click("btnok");
		Map<String, Object> message = sync.messages.get(sync.messages.size() - 1);
		assertEquals("同步成功3个期间数据，0个期间不成功，详情如下：", message.get("text"));
		assertEquals(6, count("dfa_fin_report", "ORG01"));
		assertEquals(3, count("dfa_fin_report", "ORG02"));
		assertEquals(16, count("dfa_fin_report_item_data", "ORG01"));
		assertEquals("2500.50", amount("ORG01", 6, "currentperiod").toPlainString());
		DynamicObject header = BusinessDataServiceHelper.loadSingle("dfa_fin_report", new QFilter[]{new QFilter("ipoorg.number", "=", "ORG02")});
		// The header's report date is the period end, 2024-06-30, and the accounting system name
		// is filled in from SYS01.
		assertEquals("2024-06-30", DateUtil.dateToStr(header.getDate("report_date")));
		assertEquals("法人核算体系", header.getString("accountingsys.name"));

		// A second sync of the same periods fails for all three as duplicates, and no header is
		// added.
		sync.click("btnok");
		assertEquals("同步成功0个期间数据，3个期间不成功，详情如下：", lastMessage(sync));
		assertTrue(((String) sync.messages.get(sync.messages.size() - 1).get("detail")).contains("同步不成功，请先删除重复数据后再同步！"));
		assertEquals(6, count("dfa_fin_report", "ORG01"));

		// Report type 2 with scheme S1 and scope C1 stores one period of three headers under
		// S1_C1.
		sync.getModel().setValue("reporttype", "2");
		sync.getModel().setValue("consolidscheme", "S1");
		sync.getModel().setValue("consolidscope", "C1");
		sync.click("btnok");
		assertEquals("同步成功1个期间数据，0个期间不成功，详情如下：", lastMessage(sync));
		assertEquals(3, count("dfa_fin_report", "S1_C1"));

		sync.close();
		// Reopening the form keeps the last report type chosen.
		assertEquals("2", openSync().getModel().getValue("reporttype"));
	}

	@Test
	void aPeriodTheErpHasNoAmountsForFailsWithItsMessage() {
		// A 2023-12 dimension for ORG02 with no itemAmounts row, so the report request for that
		// period returns nothing.
		Map<String, Object> dimension = new java.util.HashMap<>(Map.of("reporttype", "INDIVIDUAL_REPORT", "periodtype", "QUARTERLY",
				"period", "2023-12", "acctorgcode", "ORG02", "acctsyscode", "SYS01", "acctpolicycode", "POL01"));
		dimension.putAll(Map.of("currencycode", "CNY", "amountunitcode", "JEDW01_SYS"));
		Erp.table("dimensions").add(dimension);
		new FiDimensionServiceImpl().syncBusinessDimension();
		FormView sync = fill("1", "ORG02");
		sync.getModel().setValue("startdate", DateUtil.strToDate("2023-10-01"));
		sync.getModel().setValue("enddate", DateUtil.strToDate("2023-12-31"));
		sync.click("btnok");
		// Removed right after the click, before the assertions, so a failing assertion does not
		// leave the row for other tests.
		Erp.table("dimensions").remove(dimension);
		assertEquals("同步成功0个期间数据，1个期间不成功，详情如下：", lastMessage(sync));
		// The detail names the organisation and period whose report reply was empty.
		assertTrue(((String) sync.messages.get(sync.messages.size() - 1).get("detail")).contains("组织：ORG02 期间：[2023-12]，请求报表接口返回为空"));
	}

	@Test
	void withoutAnItemGroupNothingIsSynchronized() {
		// Blanking the item group code of environment group 900002 makes the sync refuse to run;
		// the code is set back to XKGRP at the end.
		DynamicObject group = BusinessDataServiceHelper.loadSingle(900002L, "dfa_dsenv_rigroup");
		group.set("itemgroupcode", "");
		SaveServiceHelper.save(new DynamicObject[]{group});
		FormView sync = fill("1", "ORG01");
		sync.click("btnok");
		assertEquals("标准报表项目映射未正确配置，请先配置标准报表项目映射表，再进行数据同步。", lastMessage(sync));
		group.set("itemgroupcode", "XKGRP");
		SaveServiceHelper.save(new DynamicObject[]{group});
	}

	/** Makes the filled sync form a plan on the 15th at 8:30; answers the plan. */
	private static DynamicObject schedule(FormView sync) {
		sync.getModel().setValue("istimingsync", true);
		sync.getModel().setValue("day", "15");
		// 30600 seconds is 8 h 30 min, which gives the cron "0 30 8 15 * ?" for second 0, minute
		// 30, hour 8, day 15.
		sync.getModel().setValue("time", 30600);
		sync.click("btnok");
		assertEquals("定时任务创建成功！", lastMessage(sync));
		// Sorting by id descending returns the plan created last.
		return Store.query("sch_schedule", List.of(new QFilter("name", "=", "dfa_fin_data_sync_plan")), "id desc").get(0);
	}

	@Test
	void scheduledSyncRepullsTheNewestPeriodWithTheErpsCurrentAmounts() throws Exception {
		// ORG09 has no ERP rows, so no report is stored for it.
		DynamicObject plan = schedule(fill("1", "ORG03,ORG09"));
		assertEquals("0 30 8 15 * ?", plan.getString("cronexpression"));

		Map<String, Object> row = Map.of("reportType", "INDIVIDUAL_REPORT", "periodType", "QUARTERLY", "period", "2024-06", "currency", "CNY",
				"unit", "JEDW01_SYS", "sys", "SYS01", "org", "ORG03", "policy", "POL01", "item", "6001", "name", "营业收入");
		Map<String, Object> dimension = Map.of("reporttype", "INDIVIDUAL_REPORT", "periodtype", "QUARTERLY", "period", "2024-06",
				"acctorgcode", "ORG03", "acctorgname", "丙公司", "acctsyscode", "SYS01", "acctpolicycode", "POL01",
				"currencycode", "CNY", "amountunitcode", "JEDW01_SYS");
		Erp.table("dimensions").add(dimension);
		new FiDimensionServiceImpl().syncBusinessDimension();
		Map<String, Object> amounts = new java.util.HashMap<>(row);
		// amounts is the map placed in the ERP table, so changing it later changes the ERP's data.
		// The first run stores 10.
		amounts.putAll(Map.of("end", "0", "yearBegin", "0", "current", "10", "ytd", "10"));
		Erp.table("itemAmounts").add(amounts);
		String job = plan.getString("job.id");
		Scheduler.run(job);
		assertEquals("10", amount("ORG03", 6, "currentperiod").toPlainString());
		// After ytd changes to 25, the job run completes and the currentperiod amount becomes 25
		// while current stays 10. The period is refreshed in place, still with three headers,
		// instead of failing as a duplicate the way a manual sync does.
		amounts.put("ytd", "25");
		assertEquals("COMPLETED", Scheduler.run(job).getString("status"));
		assertEquals("25", amount("ORG03", 6, "currentperiod").toPlainString());
		assertEquals(3, count("dfa_fin_report", "ORG03"));
		assertEquals(0, count("dfa_fin_report", "ORG09"));
		Erp.table("dimensions").remove(dimension);
		Erp.table("itemAmounts").remove(amounts);
	}

	@Test
	void scheduledSyncOfAConsolidationFindsItsPeriodsByScheme() throws Exception {
		Map<String, Object> dimension = Map.of("reporttype", "CONSOLIDATED_REPORT", "periodtype", "QUARTERLY", "period", "2024-06",
				"conschecode", "S2", "conschename", "方案二", "conscopecode", "C2", "conscopename", "范围二",
				"currencycode", "CNY", "amountunitcode", "JEDW01_SYS");
		Map<String, Object> amounts = new java.util.HashMap<>(Map.of("reportType", "CONSOLIDATED_REPORT", "periodType", "QUARTERLY",
				"period", "2024-06", "currency", "CNY", "unit", "JEDW01_SYS", "scheme", "S2", "scope", "C2", "item", "6001", "name", "营业收入"));
		amounts.putAll(Map.of("end", "0", "yearBegin", "0", "current", "5", "ytd", "5"));
		Erp.table("dimensions").add(dimension);
		Erp.table("itemAmounts").add(amounts);
		new FiDimensionServiceImpl().syncBusinessDimension();
		// A consolidated sync names no organisation; scheme S2 and scope C2 choose the periods,
		// and the run stores three headers under S2_C2.
		FormView sync = fill("2", "");
		sync.getModel().setValue("consolidscheme", "S2");
		sync.getModel().setValue("consolidscope", "C2");
		Scheduler.run(schedule(sync).getString("job.id"));
		Erp.table("dimensions").remove(dimension);
		Erp.table("itemAmounts").remove(amounts);
		assertEquals(3, count("dfa_fin_report", "S2_C2"));
	}

	@Test
	void scheduledSyncKeepsAPeriodItCannotRefreshAndGoesOnWithTheNext() throws Exception {
		Map<String, Map<String, Object>> amounts = new java.util.HashMap<>();
		List<Map<String, Object>> dimensions = new java.util.ArrayList<>();
		// Each of ORG04 and ORG05 gets one 2024-06 dimension and one amount row; the manual sync
		// after the loop stores 10 for both.
		for (String org : List.of("ORG04", "ORG05")) {
			dimensions.add(Map.of("reporttype", "INDIVIDUAL_REPORT", "periodtype", "QUARTERLY", "period", "2024-06",
					"acctorgcode", org, "acctsyscode", "SYS01", "acctpolicycode", "POL01", "currencycode", "CNY", "amountunitcode", "JEDW01_SYS"));
			Erp.table("dimensions").add(dimensions.get(dimensions.size() - 1));
			amounts.put(org, new java.util.HashMap<>(Map.of("reportType", "INDIVIDUAL_REPORT", "periodType", "QUARTERLY", "period", "2024-06",
					"currency", "CNY", "unit", "JEDW01_SYS", "sys", "SYS01", "org", org, "policy", "POL01", "item", "6001")));
			amounts.get(org).putAll(Map.of("end", "0", "yearBegin", "0", "current", "10", "ytd", "10"));
			Erp.table("itemAmounts").add(amounts.get(org));
		}
		new FiDimensionServiceImpl().syncBusinessDimension();
		fill("1", "ORG04,ORG05").click("btnok");
		DynamicObject plan = schedule(fill("1", "ORG04,ORG05"));
		// ORG04's ytd rises to 20 while ORG05 loses its ytd value. The run reports FAILED, yet
		// ORG04 is refreshed to 20 and ORG05 keeps 10 and its three headers.
		amounts.get("ORG04").put("ytd", "20");
		amounts.get("ORG05").remove("ytd");
		assertEquals("FAILED", Scheduler.run(plan.getString("job.id")).getString("status"));
		Erp.table("dimensions").removeAll(dimensions);
		Erp.table("itemAmounts").removeAll(amounts.values());
		assertEquals("20", amount("ORG04", 6, "currentperiod").toPlainString());
		assertEquals("10", amount("ORG05", 6, "currentperiod").toPlainString());
		assertEquals(3, count("dfa_fin_report", "ORG05"));
	}
}
