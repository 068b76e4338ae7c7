/*
 * Drives the financial-data import dialog end to end. template downloads a template workbook
 * through the dialog's hyperlink action. filled writes header cells and item amounts into sheet 0
 * and stores the bytes through the file service. importDialog and upload replay the list toolbar,
 * row selection, upload and OK clicks. The helpers are static and package-visible, and
 * DfaFinRptListPluginTest calls them too; upload needs a dialog from importDialog or open and a
 * file key returned by filled.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class DfaFinImportPluginTest extends HostTest {

	/**
	 * Template primary keys passed as the billlistap pk. HBLRB is the template the import tests
	 * fill. HBZCFZB's first sheet is named 资产负债表 and holds the check rows.
	 */
	static final long HBLRB = 101L;
	static final long HBZCFZB = 103L;

	/** The workbook the import dialog downloads for a template. */
	static Workbook template(long templateId) throws Exception {
		// Clicking the name column of a template row queues a client action whose param is the
		// download URL. Only the first action is read, so the dialog must be freshly opened.
		FormView dialog = open("dfa_fin_data_import", null, null);
		Forms.act(dialog, "hyperLinkClick", Map.of("key", "billlistap", "fieldName", "name", "pk", templateId));
		String url = (String) dialog.clientActions.get(0).get("param");
		// resolve maps the URL back to a local path. WorkbookFactory reads the whole stream before
		// the try block closes it.
		try (InputStream in = Files.newInputStream(FileServiceFactory.resolve(url))) {
			return WorkbookFactory.create(in);
		}
	}

	/** A filled income statement: org, type, cycle, year, period (text, or a Double typed as a number), then per item number its D and E amounts. */
	static String filled(Workbook wb, String org, String cycle, Object period, Object... amounts) throws Exception {
		// Indexes are zero-based POI rows and cells, so row 1 cell 1 is B2. Cell E2 gets the bare
		// org number, which later queries filter on by ipoorg.number.
		Sheet sheet = wb.getSheetAt(0);
		sheet.getRow(1).getCell(1).setCellValue(org + "名称");
		sheet.getRow(1).getCell(4).setCellValue(org);
		sheet.getRow(3).getCell(1).setCellValue("个别报表");
		sheet.getRow(3).getCell(4).setCellValue(cycle);
		sheet.getRow(4).getCell(1).setCellValue("2023");
		// A Double period becomes a numeric cell, which lets a test check that the import also
		// reads periods typed as numbers. Anything else is cast to String.
		if (period instanceof Double) {
			sheet.getRow(4).getCell(4).setCellValue((Double) period);
		} else {
			sheet.getRow(4).getCell(4).setCellValue((String) period);
		}
		// amounts is read in triples of item number, D amount and E amount. For "LR001", 100.5,
		// 300.0, every row whose column A text equals LR001 gets 100.5 in D and 300.0 in E. An
		// item number that matches no row changes nothing. A trailing partial triple throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < amounts.length; i += 3) {
			for (Row row : sheet) {
				// Rows without a column A cell are skipped. Comparing on toString lets a string
				// item number match the cell text.
				if (row.getCell(0) != null && amounts[i].equals(row.getCell(0).toString())) {
					row.getCell(3).setCellValue((Double) amounts[i + 1]);
					row.getCell(4).setCellValue((Double) amounts[i + 2]);
				}
			}
		}
		// wb is changed in place, so a second call on the same workbook overwrites the earlier
		// header and amounts. The returned key is what upload posts as the file url.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return FileServiceFactory.store("f.xlsx", new ByteArrayInputStream(out.toByteArray()));
	}

	/** Opens the dialog from the report list, as the importdata toolbar item does. */
	static FormView importDialog(FormView list) {
		Forms.act(list, "operation", Map.of("key", "importdata"));
		// importdata opens the dialog as a child of the list. The newest child is taken, so each
		// repeated import from one list gets its own dialog.
		return Forms.page(list.children.get(list.children.size() - 1));
	}

	/**
	 * Selects the template, posts a single file entry and confirms. The outcome is read afterwards
	 * from returnData or from the dialog's or list's last message.
	 */
	static void upload(FormView dialog, long templateId, String file) {
		Forms.act(dialog, "selectRows", Map.of("key", "billlistap", "pks", List.of(templateId)));
		Forms.act(dialog, "upload", Map.of("key", "btnupload", "urls", List.of(Map.of("url", file, "name", "f.xlsx", "uid", "1"))));
		Forms.act(dialog, "click", Map.of("key", "btnok"));
	}

	@Test
	void templatesHoldTheirItemsAndCheckRow() throws Exception {
		// These row and cell indexes pin the template layout the import relies on: the header at
		// row 7, the totals at rows 56, 96 and 111, the check row at 114 and an item code in
		// column A at 117. Sheets 1 and 2 are hidden.
		Workbook zcfz = template(HBZCFZB);
		Sheet sheet = zcfz.getSheetAt(0);
		assertEquals("资产负债表", zcfz.getSheetName(0));
		assertTrue(zcfz.isSheetHidden(1) && zcfz.isSheetHidden(2));
		assertEquals("期末数", sheet.getRow(7).getCell(3).toString());
		assertEquals("资产总计", sheet.getRow(56).getCell(1).toString());
		assertEquals("负债合计", sheet.getRow(96).getCell(1).toString());
		assertEquals("所有者权益（或股东权益）合计", sheet.getRow(111).getCell(1).toString());
		assertEquals("平衡检查", sheet.getRow(114).getCell(1).toString());
		assertEquals("KFZCBNJF", sheet.getRow(117).getCell(0).toString());

		Sheet lrb = template(HBLRB).getSheetAt(0);
		assertEquals("本年累计数", lrb.getRow(7).getCell(4).toString());
		assertEquals("二、营业总成本", lrb.getRow(13).getCell(1).toString());
		assertEquals("五、净利润（净亏损以“－”号填列）", lrb.getRow(44).getCell(1).toString());

		// Clicking the number column instead of name queues no download.
		FormView dialog = open("dfa_fin_data_import", null, null);
		Forms.act(dialog, "hyperLinkClick", Map.of("key", "billlistap", "fieldName", "number", "pk", HBLRB));
		assertTrue(dialog.clientActions.isEmpty());
	}

	@Test
	void importSavesReportAmountsOrgAndDimension() throws Exception {
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_fin_report"));
		FormView dialog = importDialog(list);
		// Confirming with a template selected but no file gives the choose-a-file message.
		Forms.act(dialog, "selectRows", Map.of("key", "billlistap", "pks", List.of(HBLRB)));
		Forms.act(dialog, "click", Map.of("key", "btnok"));
		assertEquals("请选择上传文件", lastMessage(dialog));

		// Two items, each with D and E amounts, for period text "2" under the 季报 cycle.
		upload(dialog, HBLRB, filled(template(HBLRB), "T-IMP", "季报", "2", "LR001", 100.5, 300.0, "LR037", 15.0, 70.0));
		assertEquals("success", dialog.returnData);
		assertEquals("导入成功。", lastMessage(list));

		DynamicObject report = BusinessDataServiceHelper.loadSingle("dfa_fin_report", null,
				new QFilter[]{new QFilter("ipoorg.number", "=", "T-IMP")});
		// The test expects 季报 to be saved as cycle "5", and period 2 of 2023 to become report date
		// 2023-06-30.
		assertEquals("1", report.getString("report_type"));
		assertEquals("5", report.getString("cycle"));
		assertEquals("2023-06-30", new java.text.SimpleDateFormat("yyyy-MM-dd").format(report.getDate("report_date")));
		assertEquals("2", report.getString("source_type"));
		// Two items with two amounts each give four item-data rows.
		assertEquals(4, QueryServiceHelper.query("dfa_fin_report_item_data", "id",
				new QFilter[]{new QFilter("ipoorg.number", "=", "T-IMP")}).size());
		// The dimension record is keyed by acctorgcode rather than an org reference, and its
		// period is written as year-month.
		DynamicObject dimension = QueryServiceHelper.queryOne("dfa_rpt_dimension", "period,periodtype,reporttype",
				new QFilter[]{new QFilter("acctorgcode", "=", "T-IMP")});
		assertEquals("2023-06", dimension.getString("period"));
		assertEquals("QUARTERLY", dimension.getString("periodtype"));
		assertEquals("INDIVIDUAL_REPORT", dimension.getString("reporttype"));

		FormView again = importDialog(list);
		// Importing again with the same org, type, cycle and date fails with a message that names
		// all three. The dialog stays open so the user can retry.
		upload(again, HBLRB, filled(template(HBLRB), "T-IMP", "季报", "2"));
		assertEquals("导入失败！错误信息：财务报表中已经存在报告类型为【个别报表】，周期为【季报】，报表日期为【2023-06-30】数据，请检查\r\n",
				lastMessage(again));
		assertTrue(!again.closed);
	}

	@Test
	void aReportPeriodTypedAsANumberIsImported() throws Exception {
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_fin_report"));
		FormView dialog = importDialog(list);
		// Period 3.0 in a numeric cell is stored as period 3. One item gives two rows.
		upload(dialog, HBLRB, filled(template(HBLRB), "T-NUM", "季报", 3.0, "LR001", 10.0, 30.0));
		assertEquals("导入成功", lastMessage(dialog));
		assertEquals(2, QueryServiceHelper.query("dfa_fin_report_item_data", "id",
				new QFilter[]{new QFilter("ipoorg.number", "=", "T-NUM"), new QFilter("period", "=", 3)}).size());
	}

	@Test
	void aFileWithAnAlreadyImportedMonthSavesNoneOfItsSheets() throws Exception {
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_fin_report"));
		// Seeds an existing December monthly report for T-YEAR that has no amounts.
		upload(importDialog(list), HBLRB, filled(template(HBLRB), "T-YEAR", "月报", "12"));
		Workbook year = template(HBLRB);
		// Each pass fills sheet 0 for months 1 to 11 and then clones it. The clones are appended,
		// so sheet 0 ends up holding month 12, which clashes with the seeded report.
		for (int month = 1; month < 12; month++) {
			filled(year, "T-YEAR", "月报", String.valueOf(month), "LR001", 10.0, 30.0);
			year.cloneSheet(0);
		}
		FormView again = importDialog(list);
		upload(again, HBLRB, filled(year, "T-YEAR", "月报", "12", "LR001", 10.0, 30.0));
		assertTrue(lastMessage(again).contains("报表日期为【2023-12-31】数据，请检查"));
		// The clash rejects the whole file: only the seeded report remains and no item rows exist,
		// so months 1 to 11 were not saved either.
		assertEquals(1, QueryServiceHelper.query("dfa_fin_report", "id", new QFilter[]{new QFilter("ipoorg.number", "=", "T-YEAR")}).size());
		assertEquals(0, QueryServiceHelper.query("dfa_fin_report_item_data", "id",
				new QFilter[]{new QFilter("ipoorg.number", "=", "T-YEAR")}).size());
	}
}
