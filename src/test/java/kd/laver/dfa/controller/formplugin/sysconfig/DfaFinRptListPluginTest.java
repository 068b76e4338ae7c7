/*
 * Round-trips a report through the list's exportdata operation. It imports with
 * DfaFinImportPluginTest's helpers, exports the selected row, checks the exported header and
 * rounded amount, then deletes the report and re-imports the exported file. It also checks that
 * export requires exactly one selected row.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import static kd.laver.dfa.controller.formplugin.sysconfig.DfaFinImportPluginTest.HBLRB;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import kd.bos.fileservice.FileServiceFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class DfaFinRptListPluginTest extends HostTest {

	/**
	 * Counts item-data rows for org T-EXP. One imported item yields two.
	 */
	private static int amounts() {
		return QueryServiceHelper.query("dfa_fin_report_item_data", "id", new QFilter[]{new QFilter("ipoorg.number", "=", "T-EXP")}).size();
	}

	@Test
	void exportedReportImportsBackOnce() throws Exception {
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_fin_report"));
		// The amount 1.234 in column D is there to show rounding on export.
		DfaFinImportPluginTest.upload(DfaFinImportPluginTest.importDialog(list), HBLRB,
				DfaFinImportPluginTest.filled(DfaFinImportPluginTest.template(HBLRB), "T-EXP", "月报", "11", "LR001", 1.234, 2.0));
		Object pk = QueryServiceHelper.queryOne("dfa_fin_report", "id", new QFilter[]{new QFilter("ipoorg.number", "=", "T-EXP")}).get("id");
		assertEquals(2, amounts());

		Forms.act(list, "selectRows", Map.of("key", "billlistap", "pks", List.of(pk)));
		Forms.act(list, "operation", Map.of("key", "exportdata"));
		// The export queues its download URL as the list's first client action.
		String url = (String) list.clientActions.get(0).get("param");
		Sheet sheet;
		try (InputStream in = Files.newInputStream(FileServiceFactory.resolve(url))) {
			sheet = WorkbookFactory.create(in).getSheetAt(0);
		}
		assertEquals("T-EXP名称", sheet.getRow(1).getCell(1).toString());
		assertEquals("个别报表", sheet.getRow(3).getCell(1).toString());
		assertEquals("月报", sheet.getRow(3).getCell(4).toString());
		assertEquals("2023", sheet.getRow(4).getCell(1).toString());
		assertEquals("11", sheet.getRow(4).getCell(4).toString());
		// 1.234 comes back as 1.23, two decimal places.
		assertEquals(1.23, sheet.getRow(8).getCell(3).getNumericCellValue());

		Forms.act(list, "operation", Map.of("key", "delete"));
		// The file key is the URL text after "/files" including its slash, so ".../files/k.xlsx"
		// gives "/k.xlsx".
		DfaFinImportPluginTest.upload(DfaFinImportPluginTest.importDialog(list), HBLRB, url.substring(url.indexOf("/files/") + 6));
		assertEquals("导入成功。", lastMessage(list));
		// After delete and re-import, the count is two again, the same as after the first import.
		assertEquals(2, amounts());
	}

	@Test
	void exportNeedsExactlyOneRow() {
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_fin_report"));
		Forms.act(list, "operation", Map.of("key", "exportdata"));
		assertEquals("请选择需要导出的数据。", lastMessage(list));
		// Selecting two rows gives its own message, separate from the no-selection one.
		Forms.act(list, "selectRows", Map.of("key", "billlistap", "pks", List.of(1L, 2L)));
		Forms.act(list, "operation", Map.of("key", "exportdata"));
		assertEquals("暂不支持导出多份财务报表，请选择一条数据再操作引出。", lastMessage(list));
	}
}
