/*
 * Opens the financial report detail form and checks what it loads in three cases. The first
 * reaches it through the list hyperlink for a seeded report. The second opens it directly with
 * finReportId and an optional finReportItemId. The third uses a report saved here with an
 * accounting system. Every assertion reads the form model's report_detail entry or grid control
 * state.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.CellStyle;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class DfaFinRptDetailPluginTest extends HostTest {

	@Test
	void listRowOpensDetailOfBalanceSheet() {
		seed("seed-S");
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_fin_report"));
		// The hyperlink on pk 9101 opens the detail form as the list's first child.
		Forms.act(list, "hyperLinkClick", Map.of("key", "billlistap", "pk", 9101L));
		FormView detail = Forms.page(list.children.get(0));

		assertEquals("dfa_fin_report_detail", detail.getEntityId());
		DynamicObject data = detail.getModel().getDataEntity();
		assertEquals("种子公司", data.getString("ipoorg"));
		assertEquals("2022-12", data.getString("report_date"));
		assertEquals("资产负债表", data.getString("report_name"));
		assertEquals("个别报表", data.getString("report_type"));
		assertEquals("元", data.getString("unit1"));
		DynamicObjectCollection rows = data.getDynamicObjectCollection("report_detail");
		// The seeded template yields 106 rows. Row 0 leaves amount1 null, while row 105 holds
		// BigDecimal.ZERO in amount2, so empty and zero amounts stay distinct.
		assertEquals(106, rows.size());
		assertNull(rows.get(0).get("amount1"));
		// compareTo ignores scale, so 1000 and 1000.00 both pass.
		assertEquals(0, new BigDecimal("1000").compareTo(rows.get(1).getBigDecimal("amount1")));
		assertEquals(0, new BigDecimal("900").compareTo(rows.get(1).getBigDecimal("amount2")));
		assertEquals("开发支出本年累计借方发生额", rows.get(105).getString("item_name"));
		assertEquals(0, new BigDecimal("33").compareTo(rows.get(105).getBigDecimal("amount1")));
		assertEquals(BigDecimal.ZERO, rows.get(105).get("amount2"));
	}

	@Test
	void itemIsHighlightedAndSelectedOnlyWithReport() {
		seed("seed-S");
		// With finReportItemId, the item's amount2 cell gets a yellow back color and the grid
		// focuses row 36. Without finReportId, nothing is loaded.
		FormView detail = open("dfa_fin_report_detail", null, Map.of("finReportId", 9102L, "finReportItemId", 101037L));
		Map<String, Object> grid = detail.controlState("report_detail");
		CellStyle style = ((List<CellStyle>) grid.get("cellStyles")).get(0);
		assertEquals("amount2", style.getFieldKey());
		assertEquals("#FFFF00", style.getBackColor());
		assertEquals(36, grid.get("focusRow"));
		assertTrue(detail.getModel().getDataEntity().getDynamicObjectCollection("report_detail").size() > 40);

		FormView empty = open("dfa_fin_report_detail", null, null);
		assertEquals(0, empty.getModel().getEntryRowCount("report_detail"));
	}

	@Test
	void reportWithAccountingSystemButNoPolicyShowsItsAmounts() {
		seed("seed-S");
		seed("seed-E");
		DynamicObject report = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report");
		DynamicObject item = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report_item_data");
		// Both rows get identical org, type, cycle, year, period and accounting system values.
		// Only the report gets a template, and only the item data gets an item, data type and
		// amount.
		for (DynamicObject row : new DynamicObject[]{report, item}) {
			row.set("ipoorg", 9001L);
			row.set("report_type", "1");
			row.set("cycle", "5");
			row.set("year", 2031);
			row.set("period", 1);
			row.set("accountingsys", 950001L);
		}
		report.set("fin_report_type", 101L);
		item.set("fin_report_item", 101001L);
		item.set("item_data_type", "currentperiod");
		item.set("amount", new BigDecimal("500"));
		SaveServiceHelper.save(new DynamicObject[]{report, item});

		FormView detail = open("dfa_fin_report_detail", null, Map.of("finReportId", report.getPkValue()));
		DynamicObjectCollection rows = detail.getModel().getDataEntity().getDynamicObjectCollection("report_detail");
		// The currentperiod amount of 500 shows as amount2 of the first detail row.
		assertEquals(0, new BigDecimal("500").compareTo(rows.get(0).getBigDecimal("amount2")));
	}
}
