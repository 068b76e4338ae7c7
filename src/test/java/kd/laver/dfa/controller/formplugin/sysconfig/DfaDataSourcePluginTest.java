/*
 * Tests the form of data source record 900003. Opening it lists companies with their latest report
 * period, saving asks about companies left unconfigured, and each company row gets its query
 * parameters from a child config form or copies them by batch fill. Before each test a financial
 * report dated 2099-12-31 is saved for company ORG_T3 so that this company and date appear on the
 * form. openRecord opens the record by its primary key, and rowOf finds the entry row of a company
 * number.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.DataModel;
import kd.bos.standin.Forms;
import kd.laver.dfa.ErpTest;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.IpoOrgUtil;

class DfaDataSourcePluginTest extends ErpTest {

	private static final long DATA_SOURCE = 900003L;

	@BeforeEach
	void report() {
		DynamicObject report = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report");
		report.set("fin_report_type", 101L);
		// The report belongs to company ORG_T3 ("测试三公司"), which is the row the tests later look
		// up.
		report.set("ipoorg", IpoOrgUtil.getIpoOrgId("ORG_T3", "测试三公司"));
		report.set("report_type", "1");
		report.set("cycle", "5");
		report.set("report_date", DateUtil.strToDate("2099-12-31"));
		report.set("accountingsys", 950001L);
		report.set("policy", 950011L);
		report.set("currencycode", "CNY");
		report.set("currencyname", "人民币");
		report.set("amountunitcode", "JEDW01_SYS");
		report.set("amountunitname", "元");
		SaveServiceHelper.save(new DynamicObject[]{report});
	}

	private static FormView openRecord() {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("dfa_datasource");
		return Forms.open(parameter, null, DATA_SOURCE);
	}

	private static int rowOf(FormView view, String orgNumber) {
		DynamicObjectCollection rows = view.getModel().getEntryEntity("defaultparamentry");
		for (int i = 0; i < rows.size(); i++) {
			if (orgNumber.equals(rows.get(i).getString("ipoorg_number"))) {
				return i;
			}
		}
		// Returns -1 when no row has that company number; a test that uses it as a row index then
		// fails on that row.
		return -1;
	}

	@Test
	void openingShowsTheCompaniesAndSavingAsksAboutUnconfiguredOnes() {
		FormView view = openRecord();
		// The environment field is disabled, the company panel is shown and the data source panel
		// is hidden.
		assertEquals(false, view.controlStates.get("datasource_env").get("enabled"));
		assertEquals(true, view.controlStates.get("companydatainfo").get("visible"));
		assertEquals(false, view.controlStates.get("datasourceinfo").get("visible"));
		// Row 0 shows 2099-12-31 as its latest period.
		assertEquals("2099-12-31", view.getModel().getValue("latestperiod", 0));
		assertEquals("测试三公司", view.getModel().getValue("ipoorg", rowOf(view, "ORG_T3")));
		assertEquals("2024-07-02 02:00:04", view.getModel().getValue("dimensionupdatetime"));

		view.itemClick("tbmain", "save");
		// Save first asks for confirmation under callback id "warning"; the record is saved only
		// after Yes.
		assertEquals("warning", view.clientActions.get(view.clientActions.size() - 1).get("callBackId"));
		view.answerConfirm("warning", MessageBoxResult.Yes);
		assertEquals("保存成功。", lastMessage(view));
		DynamicObject stored = BusinessDataServiceHelper.loadSingle(DATA_SOURCE, "dfa_datasource");
		// The stored record has as many entry rows as the form.
		assertEquals(view.getModel().getEntryRowCount("defaultparamentry"), stored.getDynamicObjectCollection("defaultparamentry").size());

		// viewlist opens a list whose ipoorg filter offers the company.
		view.invokeOperation("viewlist");
		FormView list = Forms.page(view.children.get(view.children.size() - 1));
		List<?> orgs = (List<?>) ((Map<?, ?>) list.controlStates.get("filtercontainerap").get("filterColumns")).get("ipoorg");
		assertTrue(orgs.toString().contains("测试三公司"));

		// With row 0's template number blank, viewlist shows a message instead.
		view.getModel().setValue("tempnum", "", 0);
		view.invokeOperation("viewlist");
		assertEquals("请先输入业务模板编码信息。", lastMessage(view));
	}

	@Test
	void queryParametersAreConfiguredPerCompanyAndFilledIntoBlankRows() {
		FormView view = openRecord();
		int row = rowOf(view, "ORG_T3");
		// The link on the proxy cell opens the config form for that row's company; its acctsys
		// options include SYS01.
		view.entryHyperLinkClick("defaultparamentry", "queryparamconfig_proxy", row);
		FormView config = Forms.page(view.children.get(view.children.size() - 1));
		assertTrue(config.controlStates.get("acctsys").get("comboItems").toString().contains("SYS01"));
		config.getModel().setValue("acctsys", "SYS01");
		config.getModel().setValue("acctpolicy", "POL01");
		config.getModel().setValue("reporttype", "1");
		config.click("btnok");
		// After OK, the proxy cell reads "已配置" and the tag holds JSON with code and name pairs, in
		// which report type "1" appears as INDIVIDUAL.
		assertEquals("已配置", view.getModel().getValue("queryparamconfig_proxy", row));
		String tag = (String) view.getModel().getValue("queryparamconfig_tag", row);
		assertTrue(tag.contains("\"acctSys\":{\"code\":\"SYS01\",\"name\":\"法人核算体系\"}") && tag.contains("INDIVIDUAL"), tag);

		// Inserting a row at 0 moves ORG_T3 to row + 1, so that index makes the configured row
		// current. Batch fill then copies its parameters into the new blank row, with ORG_T4 as
		// the company.
		view.getModel().appendEntryRow("defaultparamentry", 0, 1);
		view.getModel().setValue("ipoorg_number", "ORG_T4", 0);
		view.getModel().setValue("ipoorg", "测试四公司", 0);
		((DataModel) view.getModel()).setEntryCurrentRowIndex("defaultparamentry", row + 1);
		view.itemClick("tbmain", "batchfillentry");
		assertEquals("已配置", view.getModel().getValue("queryparamconfig_proxy", 0));
		assertTrue(((String) view.getModel().getValue("queryparamconfig_tag", 0)).contains("ORG_T4"));

		int children = view.children.size();
		// With the company name blanked, the link opens no form and the number of children stays
		// the same.
		view.getModel().setValue("ipoorg", "", 0);
		view.entryHyperLinkClick("defaultparamentry", "queryparamconfig_proxy", 0);
		assertEquals(children, view.children.size());
	}

	@Test
	void twoOpenConfigFormsEachKeepTheirCompany() {
		FormView view = openRecord();
		int row = rowOf(view, "ORG_T3");
		view.entryHyperLinkClick("defaultparamentry", "queryparamconfig_proxy", row);
		FormView first = Forms.page(view.children.get(view.children.size() - 1));
		// The new row is appended at the end, so the ORG_T3 row keeps its index.
		int other = view.getModel().getEntryRowCount("defaultparamentry");
		view.getModel().appendEntryRow("defaultparamentry", other, 1);
		view.getModel().setValue("ipoorg_number", "ORG_T4", other);
		view.getModel().setValue("ipoorg", "测试四公司", other);
		view.entryHyperLinkClick("defaultparamentry", "queryparamconfig_proxy", other);
		// The first config form is confirmed after a second one has opened, and its tag still
		// names ORG_T3, so each form keeps the company it was opened for.
		first.click("btnok");
		String tag = (String) view.getModel().getValue("queryparamconfig_tag", row);
		assertTrue(tag.contains("\"ipoOrg\":{\"code\":\"ORG_T3\",\"name\":\"测试三公司\"}"), tag);
	}

	@Test
	void syncOpensWithNoEnvironmentSelected() {
		FormView view = openRecord();
		// Synchronize still opens its form when no environment is selected.
		view.getModel().setValue("datasource_env", null);
		view.invokeOperation("datasynchronize");
		assertEquals("dfa_datasynchronize", Forms.page(view.children.get(view.children.size() - 1)).getEntityId());
	}

	@Test
	void batchFillFromARowLabelledConfiguredButWithoutParametersChangesNothing() {
		FormView view = openRecord();
		int row = rowOf(view, "ORG_T3");
		// The row is labelled configured but has no tag, so batch fill from it leaves the tag
		// empty.
		view.getModel().setValue("queryparamconfig_proxy", "已配置", row);
		((DataModel) view.getModel()).setEntryCurrentRowIndex("defaultparamentry", row);
		view.itemClick("tbmain", "batchfillentry");
		assertEquals("", view.getModel().getValue("queryparamconfig_tag", row));
	}
}
