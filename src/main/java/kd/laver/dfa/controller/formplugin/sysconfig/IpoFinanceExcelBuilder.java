/*
 * Builds an Excel workbook for one financial report type, stores it as a temporary file and
 * returns its URL. downImportFile yields an empty template, and downExportFile fills the same
 * layout from a report record. buildExcel writes five header rows, a blank row, a description row
 * and a column-title row, then one row per item loaded from ipo_fin_report_item in showrows order,
 * starting at 0-based row 8. Amount columns D and E come from getReportAmount, which queries
 * stored item data only when a report record is given. A red check-formula row follows the items,
 * and for the balance-sheet type the KFZCBNJF item is moved into a separate block below it, while
 * drop-downs for report type, cycle and period are backed by hidden sheets and workbook names from
 * addLinkageDataValidation.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.consts.IpoFinRptConsts;
import kd.laver.dfa.controller.formplugin.mapping.enums.FinItemDataType;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IgnoredErrorType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class IpoFinanceExcelBuilder {

	/**
	 * Only upload writes to this log, when writing the workbook or caching the file fails.
	 */
	private Log logger = LogFactory.getLog(IpoFinanceExcelBuilder.class);

	// 模板下载
	public String downImportFile(String reportTypeNumber, String reportTypeName) {
		// Passing null as the report record leaves organisation, type, cycle, year, period and
		// every amount cell blank, while still listing all items.
		XSSFWorkbook workbook = buildExcel(reportTypeNumber, reportTypeName, null);
		if (workbook == null) {
			return null;
		}

		return upload(reportTypeName, workbook);
	}

	// 模板导出
	public String downExportFile(DynamicObject finReportObj) {
		// The record must carry a fin_report_type reference. Its number selects the item group,
		// column titles and check formula, and its name becomes the sheet name and the file name
		// prefix.
		DynamicObject reportTypeObj = finReportObj.getDynamicObject("fin_report_type");
		String reportTypeNumber = reportTypeObj.getString("number");
		String reportTypeName = reportTypeObj.getString("name");
		
		XSSFWorkbook workbook = buildExcel(reportTypeNumber, reportTypeName, finReportObj);
		if (workbook == null) {
			return null;
		}
		return upload(reportTypeName, workbook);
	}

	/**
	 * Every style helper adds a new style to the workbook, so the shared styles are built once
	 * here and reused for all rows.
	 */
	private XSSFWorkbook buildExcel(String reportTypeNumber, String reportTypeName, DynamicObject finReportObj) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet();
		workbook.setSheetName(0, reportTypeName);
		// 设置列宽
		setColumnWidth(sheet);

		// 样式
		XSSFCellStyle leftStyle = getTextCellStyle(workbook, HorizontalAlignment.LEFT, (short) 0, IndexedColors.WHITE.getIndex(), false);
		XSSFCellStyle centerStyle = getTextCellStyle(workbook, HorizontalAlignment.CENTER, (short) 0,  IndexedColors.WHITE.getIndex(), true);
		XSSFCellStyle itemStyle = getTextCellStyle(workbook, HorizontalAlignment.LEFT, (short) 0, IndexedColors.WHITE.getIndex(), true);
		itemStyle.setWrapText(true);
		itemStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		// 字体
		XSSFCellStyle redStyle = getTextCellStyle(workbook, HorizontalAlignment.LEFT, IndexedColors.RED.getIndex(), IndexedColors.WHITE.getIndex(), true);
		// The white fill passed in is replaced by 25% grey; because the bordered style uses a
		// solid fill, the grey shows. No font is set, so the text keeps the default font.
		XSSFCellStyle greyStyle = getCommonCellStyle(workbook, "TEXT",  IndexedColors.WHITE.getIndex(), true);
		greyStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		greyStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		greyStyle.setAlignment(HorizontalAlignment.LEFT);

		XSSFCellStyle yellowStyle = getTextCellStyle(workbook, HorizontalAlignment.LEFT, (short) 0,  IndexedColors.YELLOW.getIndex(), true);

		// 模板头部
		int rowNum = 0;

		XSSFRow headRow0 = sheet.createRow(rowNum++);
		headRow0.setHeight((short) 900);
		// The title is merged across A1:E1, the five columns whose widths setColumnWidth sets.
		XSSFCellStyle cellStyle = createTitleCellStype(workbook);
		createCell(reportTypeName, headRow0, cellStyle, 0);
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 4));

		XSSFRow headRow1 = sheet.createRow(rowNum++);
		headRow1.setHeight((short) 500);
		createCell("编制组织*", headRow1, redStyle, 0);
		String ipoOrgName = null;
		if(finReportObj != null){
			ipoOrgName = finReportObj.getDynamicObject("ipoorg").getString("name");
		}
		// B:C is merged. The blank, styled cell written into C keeps the border drawn across the
		// whole merged region, and the same pattern repeats in the rows below.
		sheet.addMergedRegion(new CellRangeAddress(1, 1, 1, 2));
		createCell(ipoOrgName, headRow1, itemStyle, 1);
		createCell(null, headRow1, itemStyle, 2);

		createCell("编制组织编码*", headRow1, redStyle, 3);
		String ipoOrgNumber = null;
		if(finReportObj != null){
			ipoOrgNumber =  finReportObj.getDynamicObject("ipoorg").getString("number");
		}
		createCell(ipoOrgNumber, headRow1, itemStyle, 4);

		XSSFRow headRow2 = sheet.createRow(rowNum++);
		headRow2.setHeight((short) 500);
		createCell("币种", headRow2, greyStyle, 0);
		createCell("人民币", headRow2, greyStyle, 1);
		createCell(null, headRow2, greyStyle, 2);
		createCell("单位", headRow2, greyStyle, 3);
		createCell("元", headRow2, greyStyle, 4);
		sheet.addMergedRegion(new CellRangeAddress(2, 2, 1, 2));

		XSSFRow headRow3 = sheet.createRow(rowNum++);
		headRow3.setHeight((short) 500);
		createCell("报告类型*", headRow3, redStyle, 0);
		sheet.addMergedRegion(new CellRangeAddress(3, 3, 1, 2));
		createCell(null != finReportObj ? FinReportType.getByValue(finReportObj.getString("report_type")).getTitle() : null,headRow3, itemStyle, 1);
		createCell(null, headRow3, itemStyle, 2);
		// Builds the report-type drop-down on merged B4:C4 (0-based row 3, columns 1 to 2).
		// Because firstRowTwo is 3, not 4, this call adds no dependent list.
		addLinkageDataValidation(workbook, sheet, IpoFinRptConsts.REPORT_TYPE(), 3, 3, 3, 3,1, 2, 5, 5);

		createCell("周期*", headRow3, redStyle, 3);
		createCell(null != finReportObj ? ReportItemGetDataCycle.getByValue(finReportObj.getString("cycle")).getTitle() : null, headRow3, itemStyle, 4);

		XSSFRow headRow4 = sheet.createRow(rowNum++);
		headRow4.setHeight((short) 500);
		XSSFCell yearCell = createCell("报告年*", headRow4, redStyle, 0);
		XSSFDrawing draw = sheet.createDrawingPatriarch();
		// The anchor places the comment box by corner cells at columns D to E and rows 4 to 6,
		// independent of the cell that owns it. The period comment below uses the same box.
		XSSFComment comment = draw.createCellComment(new XSSFClientAnchor(0, 0, 0, 0, 3, 3, 5, 6));
		comment.setString(new XSSFRichTextString(ResManager.loadKDString("示例：2023", "FinanceTemplateUtils_4", "taxc-tdm-formplugin", new Object[0])));
		yearCell.setCellComment(comment);
		sheet.addMergedRegion(new CellRangeAddress(4, 4, 1, 2));
		String reportStr = null;
		if(finReportObj != null){
			Date reportDate = finReportObj.getDate("report_date");
			// Only the four-digit year of report_date is shown.
			reportStr = DateUtil.format(reportDate,"yyyy");
		}

		createCell(reportStr, headRow4, itemStyle, 1);
		createCell(null, headRow4, itemStyle, 2);

		XSSFCell timeCell = createCell("报告期*", headRow4, redStyle, 3);
		XSSFDrawing timeDraw = sheet.createDrawingPatriarch();
		XSSFComment timeComment = timeDraw.createCellComment(new XSSFClientAnchor(0, 0, 0, 0, 3, 3, 5,6));
		timeComment.setString(new XSSFRichTextString(ResManager.loadKDString("年报：1\n" +
				"半年报：1-2,分别代表上半年、下半年\n" +
				"季报：1-4，分别代表第1至第4季度\n" +
				"月报：1-12，分别代表1-12月", "FinanceTemplateUtils_5", "taxc-tdm-formplugin", new Object[0])));
		timeCell.setCellComment(timeComment);
		createCell(null != finReportObj ? finReportObj.getString("period") : null,headRow4, itemStyle, 4);
		// Puts the cycle list on E4. Because firstRowTwo is 4, it also adds a list on E5 sourced
		// from INDIRECT($E$4), so choosing a cycle in E4 turns the period list into the named
		// range carrying that cycle's name.
		addLinkageDataValidation(workbook, sheet, IpoFinRptConsts.CYCLE(), 3, 3, 4, 4,4, 4, 4, 4);

		// Blank row 5 separates header and body: the description sits in row 6 and the titles in
		// row 7, so items begin at row 8, which the check formulas' fixed addresses rely on.
		sheet.createRow(rowNum++);

		// 模板正文
		XSSFRow headRow5 = sheet.createRow(rowNum++);
		headRow5.setHeight((short) 400);
		createCell(IpoFinRptConsts.DESCRIPTION, headRow5, leftStyle, 0);

		XSSFRow itemTitleRow = sheet.createRow(rowNum++);
		createCell("项目编码", itemTitleRow, centerStyle, 0);
		createCell("项目名称", itemTitleRow, centerStyle, 1);
		createCell("行次", itemTitleRow, centerStyle, 2);
		FinItemDataType dataType1;
		FinItemDataType dataType2;
		// The balance-sheet type maps column D to TERMINAL and E to ENTRYGRID. Every other type
		// maps D to OPENING and E to CURRENTPERIOD, with matching titles.
		if (IpoFinRptConsts.HBZCFZB[0].equals(reportTypeNumber)) {
			dataType1 = FinItemDataType.TERMINAL;
			dataType2 = FinItemDataType.ENTRYGRID;
			createCell("期末数", itemTitleRow, centerStyle, 3);
			createCell("年初数", itemTitleRow, centerStyle, 4);
		} else {
			dataType1 = FinItemDataType.OPENING;
			dataType2 = FinItemDataType.CURRENTPERIOD;
			createCell("本期发生数", itemTitleRow, centerStyle, 3);
			createCell("本年累计数", itemTitleRow, centerStyle, 4);
		}

		// Items come from the group whose number equals the report type number, and the sheet
		// follows their showrows order.
		DynamicObject[] itemObjs = BusinessDataServiceHelper.load("ipo_fin_report_item",
				"number,rptshowname,istext,showrows,displayyellow",
				new QFilter[]{new QFilter("group.number", "=", reportTypeNumber)}, "showrows asc");

		if (itemObjs != null && itemObjs.length > 0) {
			DynamicObject lastItem = null;
			// 资产负债表的KFZCBNJF项单独放到补充信息中展示
			boolean isZcfz = Objects.equals(IpoFinRptConsts.HBZCFZB[0], reportTypeNumber);

			// The balance-sheet group must contain an item numbered KFZCBNJF, since
			// findFirst().get() throws NoSuchElementException when none matches. The remaining
			// items keep their showrows order.
			if (isZcfz ) {
				lastItem  =  Arrays.stream(itemObjs)
						.filter(item-> Objects.equals("KFZCBNJF",item.getString("number")))
						.findFirst().get();

				List<DynamicObject> list = Arrays.stream(itemObjs)
						.filter(item-> !Objects.equals("KFZCBNJF",item.getString("number")))
						.collect(Collectors.toList());
				itemObjs = list.toArray(new DynamicObject[list.size()]);
			}

			// Hides the number-stored-as-text marker in column C, where showrows is written as a
			// string. With n items, rows 8 to n+7 hold items. For the balance sheet the range
			// reaches n+12, the KFZCBNJF row that ends the extra block.
			sheet.addIgnoredErrors(new CellRangeAddress(8,isZcfz? itemObjs.length + 12 : itemObjs.length + 7, 2, 2) , new IgnoredErrorType[] { IgnoredErrorType.NUMBER_STORED_AS_TEXT });

			XSSFCellStyle amountStyle = getCommonCellStyle(workbook, "0.00", IndexedColors.WHITE.getIndex(), true);
			XSSFCellStyle amountStyle4Yellow = getCommonCellStyle(workbook, "0.00",IndexedColors.YELLOW.getIndex(), true);

			// 主表
			int length = (!isZcfz) ? itemObjs.length +2 : itemObjs.length + 5 ;
			for (int i = 0; i < length; i++) {
				XSSFRow itemRow = sheet.createRow(rowNum++);
				// Only the first n iterations hold an item. Later rows stay empty unless the check
				// or additional-information branches write into them.
				if (( !isZcfz && i < length - 2) || (isZcfz && i < length - 5)) {
					DynamicObject item = itemObjs[i];
					boolean isText = item.getBoolean("istext");
					boolean isYellow = item.getBoolean("displayyellow");
					// Text items get the grey style on all five cells, so their amount cells are
					// not number-formatted. Otherwise displayyellow picks the yellow or the white
					// 0.00 style.
					XSSFCellStyle style = isText ? greyStyle : (isYellow ? yellowStyle : itemStyle);
					createCell(item.getString("number"), itemRow, style, 0);
					createCell(item.getString("rptshowname"), itemRow, style, 1);
					createCell(item.getString("showrows"), itemRow, style, 2);

					XSSFCellStyle cellStyleAmount = isText ? style : (isYellow ? amountStyle4Yellow : amountStyle);
					// Each call runs its own query, so a filled export costs two lookups per item.
					// On the import template both calls return null and the cells stay blank but
					// bordered.
					createCell4Amount(getReportAmount(finReportObj, item, dataType1), itemRow, cellStyleAmount, 3);
					createCell4Amount(getReportAmount(finReportObj, item, dataType2), itemRow, cellStyleAmount, 4);

				}
				// The check row is the last row for other types, and the row after the first blank
				// row for the balance sheet.
				if ((!isZcfz && i == length - 1) || (isZcfz && i == length -4)) {
					setCellFormula(workbook, reportTypeNumber, itemRow);
				}
				// Called on every balance-sheet iteration, but it writes only when i is length-2
				// or length-1.
				if(isZcfz){
					setAdditionalInformation(i,length,lastItem,sheet,leftStyle,yellowStyle,amountStyle4Yellow,itemRow);
				}
				itemRow.setHeightInPoints(16);
			}
		}

		return workbook;
	}
	/**
	 * 获取报表金额
	 */
	private BigDecimal getReportAmount(DynamicObject finReportObj, DynamicObject finReportItem, FinItemDataType dataType) {
		// Without a report record, as in the import template, there is nothing to look up.
		if (finReportObj == null) {
			return null;
		}

		if (dataType == FinItemDataType.TERMINAL && "KFZCBNJF".equals(finReportItem.getString("number"))) {
			dataType = FinItemDataType.CURRENTPERIOD;
		}
		// Matches the stored value by organisation, item and data type, plus the record's report
		// type, cycle, year, period and source type. No match gives null and a blank cell.
		DynamicObject reportDataObj = BusinessDataServiceHelper.loadSingle("dfa_fin_report_item_data", "amount",
				new QFilter[]{new QFilter("ipoorg.id", "=", finReportObj.getDynamicObject("ipoorg").getPkValue()),
							  new QFilter("fin_report_item.id", "=", finReportItem.getPkValue()),
							  new QFilter("item_data_type", "=", dataType.getValue()),
							  new QFilter("report_type", "=", finReportObj.get("report_type")),
							  new QFilter("cycle", "=", finReportObj.getString("cycle")),
							  new QFilter("year", "=", finReportObj.getInt("year")),
							  new QFilter("period", "=", finReportObj.getInt("period")),
							  new QFilter("source_type", "=", finReportObj.getString("source_type"))});
		if (reportDataObj == null) {
			return null;
		}
		BigDecimal amount = reportDataObj.getBigDecimal("amount");
		// Rounded half-up to two decimals to suit the 0.00 format, e.g. 1234.565 becomes 1234.57.
		return amount == null ? null : amount.setScale(2, RoundingMode.HALF_UP);
	}

	private String upload(String reportTypeName, XSSFWorkbook workbook) {
		// The file name is the report type name, an underscore, the current month and day as four
		// digits, and .xlsx.
		String fileName = reportTypeName + "_" + DateUtil.format(new Date(), "MMdd") + ".xlsx";
		try {
			// The whole workbook is buffered in memory and handed to the temp file cache as a
			// stream. saveAsUrl returns the URL the caller downloads from.
			OutputStream outputStream = new ByteArrayOutputStream();
			workbook.write(outputStream);
			InputStream inputStream = new ByteArrayInputStream(((ByteArrayOutputStream) outputStream).toByteArray());
			return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, inputStream, 1);
		} catch (Exception e) {
			logger.error("IpoFinanceExcelBuilder upload", e);
			return "";
		}
	}

	/**
	 * Adds alignment and vertical centring to a common TEXT-format style. A bold font is attached
	 * only for a positive color index or CENTER alignment: redStyle gets bold red text,
	 * centerStyle gets bold text in index 0, and left-aligned index-0 styles keep the default
	 * font.
	 */
	private XSSFCellStyle getTextCellStyle(XSSFWorkbook workbook, HorizontalAlignment align, short color, short colorIndex, boolean flag) {
		XSSFCellStyle commonStyle = getCommonCellStyle(workbook, "TEXT", colorIndex, flag);

		commonStyle.setAlignment(align);
		commonStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		if (color > 0 || Objects.equals(HorizontalAlignment.CENTER.getCode(),align.getCode())) {
			Font font = workbook.createFont();
			font.setColor(color);
			font.setBold(true);
			commonStyle.setFont(font);
		}
		return commonStyle;
	}

	/**
	 * Creates a fresh style on each call. flag adds thin black borders and turns on a solid fill.
	 * The foreground color is always set but shows only with that fill, so leftStyle (flag false)
	 * has neither border nor fill.
	 */
	private XSSFCellStyle getCommonCellStyle(XSSFWorkbook workbook, String format , short colorIndex, boolean flag) {
		XSSFCellStyle commonStyle = workbook.createCellStyle();
		if (flag) {
			// 添加边框
			commonStyle.setBorderTop(BorderStyle.THIN);
			commonStyle.setBorderRight(BorderStyle.THIN);
			commonStyle.setBorderBottom(BorderStyle.THIN);
			commonStyle.setBorderLeft(BorderStyle.THIN);
			XSSFColor color = new XSSFColor(Color.BLACK, null);
			commonStyle.setTopBorderColor(color);
			commonStyle.setRightBorderColor(color);
			commonStyle.setBottomBorderColor(color);
			commonStyle.setLeftBorderColor(color);
			commonStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		// 数据格式
		XSSFDataFormat fmt = workbook.createDataFormat();
		// getFormat registers the format string in the workbook if it is not already present, and
		// returns its index.
		commonStyle.setDataFormat(fmt.getFormat(format));
		commonStyle.setFillForegroundColor(colorIndex);
		return commonStyle;
	}

	/**
	 * 创建单元格
	 */
	private XSSFCell createCell(String value, XSSFRow row, XSSFCellStyle cellStyle, int index) {
		// A null value leaves the cell blank but styled. The merged regions and the template's
		// empty cells get their borders this way.
		XSSFCell cell = row.createCell(index);
		cell.setCellValue(value);
		// A null style keeps the cell's default style; setCellFormula passes null for its label.
		if(cellStyle != null){
			cell.setCellStyle(cellStyle);
		}
		return cell;
	}

	/**
	 * 创建金额字段
	 */
	private XSSFCell createCell4Amount(BigDecimal value, XSSFRow row, XSSFCellStyle cellStyle, int index) {
		XSSFCell cell = row.createCell(index);
		// Amounts are written as doubles so Excel treats them as numbers under the 0.00 format. A
		// null amount leaves only the style.
		if (value != null) {
			cell.setCellValue(value.doubleValue());
		}
		if(cellStyle != null){
			cell.setCellStyle(cellStyle);
		}
		return cell;
	}
	/**
	 * 设置列宽
	 */
	protected void setColumnWidth(XSSFSheet sheet) {
		// Widths are in 1/256 of a character, so 3500 is about 13.7 characters for the code column
		// and 13000 about 50 for the name column.
		sheet.setColumnWidth(0, 3500);
		sheet.setColumnWidth(1, 13000);
		sheet.setColumnWidth(2, 2000);
		sheet.setColumnWidth(3, 10000);
		sheet.setColumnWidth(4, 10000);
	}

	/**
	 * 头部标题样式
	 */
	protected XSSFCellStyle createTitleCellStype(XSSFWorkbook workbook) {
		XSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(HorizontalAlignment.CENTER);
		cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		XSSFFont font = workbook.createFont();
		font.setFontName("微软雅黑");
		font.setFontHeightInPoints((short) 20);
		font.setBold(true);
		cellStyle.setFont(font);
		return cellStyle;
	}
	/**
	 * 平衡固定公式
	 */
	protected void setCellFormula(XSSFWorkbook workbook, String reportTypeNumber, XSSFRow itemRow) {
		// The label goes in column B. Columns D and E get formulas that round a sum to two
		// decimals and show a warning text when it is not zero, otherwise a balanced text.
		createCell(IpoFinRptConsts.CHECK, itemRow, null, 1);

		// The formulas use fixed addresses. Items start at Excel row 9, so D57 is the 49th item in
		// showrows order; adding, removing or reordering a group's items shifts rows and points
		// these references at other items.
		if (Objects.equals(IpoFinRptConsts.HBXZLLB[0], reportTypeNumber)) {
			createCellFormula(workbook, "IF(ROUND((D35+D49+D61+D62+D64-D65),2)<>0,\"各活动现金流量净额+汇率变动影响+期初现金不等于期末现金,请核对!\",\"平衡无误！\")", itemRow, 3);
			createCellFormula(workbook, "IF(ROUND((E35+E49+E61+E62+E64-E65),2)<>0,\"各活动现金流量净额+汇率变动影响+期初现金不等于期末现金,请核对!\",\"平衡无误！\")", itemRow, 4);
		} else if (Objects.equals(IpoFinRptConsts.HBZCFZB[0], reportTypeNumber)) {
			// For the balance sheet, D57 minus D97 minus D112 must round to zero.
			createCellFormula(workbook, "IF(ROUND((D57-D97-D112),2)<>0,\"资产-负债-所有者权益不等于0,请核对!\",\"平衡无误！\")", itemRow, 3);
			createCellFormula(workbook, "IF(ROUND((E57-E97-E112),2)<>0,\"资产-负债-所有者权益不等于0,请核对!\",\"平衡无误！\")", itemRow, 4);
		} else {
			createCellFormula(workbook, "IF(ROUND((D9-D14+D30+D31+D34+D35+D36+D37+D38+D39+D41-D42-D44-D45),2)<>0,\"收入减成本、费用、所得税等等于净利润,请核对!\",\"平衡无误！\")", itemRow, 3);
			createCellFormula(workbook, "IF(ROUND((E9-E14+E30+E31+E34+E35+E36+E37+E38+E39+E41-E42-E44-E45),2)<>0,\"收入减成本、费用、所得税等等于净利润,请核对!\",\"平衡无误！\")", itemRow, 4);
		}
	}

	protected XSSFCell createCellFormula(XSSFWorkbook workbook, String cellFormula, XSSFRow row, int index) {
		// POI takes the formula without a leading equals sign, and the strings passed here follow
		// that. Each formula cell gets its own new style with a red font and no border.
		XSSFCell cell = row.createCell(index);
		cell.setCellFormula(cellFormula);
		XSSFCellStyle style = workbook.createCellStyle();
		Font font = workbook.createFont();
		font.setColor(IndexedColors.RED.getIndex());
		style.setFont(font);
		cell.setCellStyle(style);
		return cell;
	}
	/**
	 * 资产负债表,“其他信息”特殊处理
	 */
	protected void setAdditionalInformation(int i, int length, DynamicObject lastItem, XSSFSheet sheet, XSSFCellStyle leftStyle, XSSFCellStyle yellowStyle, XSSFCellStyle amountStyle4Yellow, XSSFRow itemRow) {
		// Only the last two iterations write here: length-2 puts the additional-information
		// heading in column A, and length-1 writes the KFZCBNJF item in yellow.
		if (i == length - 2) {
			createCell(IpoFinRptConsts.ADDITIONAL_INFORMATION, itemRow, leftStyle, 0);
		} else if (i == length - 1 && null != lastItem) {
			createCell(
					lastItem.getString("number"), itemRow, yellowStyle, 0);
			XSSFCell rptshowname = createCell(lastItem.getString("rptshowname"), itemRow, yellowStyle, 1);
			XSSFDrawing draw = sheet.createDrawingPatriarch();
			// The comment box is anchored at the item-name cell and spans two columns and three
			// rows.
			XSSFComment comment = draw.createCellComment(new XSSFClientAnchor(0, 0, 0, 0, rptshowname.getColumnIndex(), rptshowname.getRowIndex(), rptshowname.getColumnIndex() + 2, rptshowname.getRowIndex() + 3));
			comment.setString(new XSSFRichTextString(ResManager.loadKDString(IpoFinRptConsts.ADDITIONAL_INFORMATION_ANNOTATIONS, "IpoFinRptConsts_1", "ipo-cfa-business", new Object[0])));
			rptshowname.setCellComment(comment);
			createCell(lastItem.getString("showrows"), itemRow, yellowStyle, 2);
			createCell(null, itemRow, amountStyle4Yellow, 3);
		}
	}

	/**
	 * Creates a hidden sheet with one row per map entry: the key in column A and its values from
	 * column B. Each key becomes a workbook-level name for its row, so keys must be valid Excel
	 * names and differ across calls. The One range gets a drop-down of all keys, and a second
	 * drop-down on the Two range is added only when firstRowTwo is 4.
	 */
	protected void addLinkageDataValidation(XSSFWorkbook wb ,XSSFSheet targetSheet, Map<String, List<String>> linkageData,
											int firstRowOne, int lastRowOne,int firstRowTwo, int lastRowTwo,int firstColOne, int lastColOne,int firstColTwo, int lastColTwo){
		XSSFSheet hideSt = wb.createSheet();
		wb.setSheetHidden(wb.getSheetIndex(hideSt), true);
		// AtomicInteger lets the lambda advance the counter. After getAndIncrement it holds the
		// 1-based Excel row just written, which is what getRange needs. Example: the first key
		// goes to index 0, rowId becomes 1, and with three values its name refers to $B$1:$D$1.
		AtomicInteger rowId = new AtomicInteger();
		linkageData.forEach((k,v)->{
			XSSFRow row = hideSt.createRow(rowId.getAndIncrement());
			row.createCell(0).setCellValue(k);
			for (int i = 0; i < v.size(); i++) {
				XSSFCell cell = row.createCell(i + 1);
				cell.setCellValue(v.get(i));
			}
			String range = getRange(1, rowId.get(), v.size());
			Name name = wb.createName();
			name.setNameName(k);
			String formula = hideSt.getSheetName() + "!" + range;
			name.setRefersToFormula(formula);
		});

		DataValidationHelper validationHelper = new XSSFDataValidationHelper(targetSheet);
		CellRangeAddressList cellRangeAddressList = new CellRangeAddressList(firstRowOne, lastRowOne, firstColOne, lastColOne);
		// The key list runs from A1 down one row per key, e.g. four keys give $A$1:$A$4.
		DataValidationConstraint dataValidationConstraint = validationHelper.createFormulaListConstraint(hideSt.getSheetName() + "!$A$1:$A$" + linkageData.size());
		DataValidation dataValidation = validationHelper.createValidation(dataValidationConstraint, cellRangeAddressList);
		targetSheet.addValidationData(dataValidation);

		// The dependent list always takes E4 as its parent, the cell where buildExcel puts the
		// cycle list.
		if(4 == firstRowTwo){
			DataValidation childValidation = validationHelper.createValidation(validationHelper.createFormulaListConstraint("INDIRECT($E$4)"), new CellRangeAddressList(firstRowTwo, lastRowTwo, firstColTwo, lastColTwo));
			targetSheet.addValidationData(childValidation);
		}
	}

	/**
	 * Returns an absolute one-row range starting at column 65+offset (offset 1 gives B) and
	 * spanning colCount columns. The 25 threshold counts B to Z, so the logic assumes offset 1.
	 */
	private static String getRange(int offset,int  rowId, int colCount) {
		// 转换为A~Z
		char start = (char) (65 + offset);
		// Example: three values give start B and end D.
		if (colCount <= 25) { // A~Z
			char end = (char) (start + colCount - 1);
			return "$" + start + "$" + rowId + ":$" + end + "$" + rowId;
		} else { // AA~ZZ
			// Beyond 25 values, the end column has two letters. The count past Z picks the second
			// letter, and each full 26 raises the first. Examples: 26 gives AA, 51 gives AZ, 52
			// gives BA and 77 gives BZ.
			char endPrefix = 'A',endSuffix;
			if((colCount - 25) / 26 == 0 || colCount == 51){
				if((colCount - 25) % 26 == 0){
					endSuffix = 'Z';
				}else {
					endSuffix = (char)(65 + (colCount - 25) % 26 - 1 );
				}
			} else {
				if((colCount - 25) % 26 == 0){
					endSuffix = 'Z';
					endPrefix = (char)(endPrefix + (colCount - 25)/26 - 1);
				} else {
					endSuffix = (char)(65 + (colCount - 25) % 26 - 1 );
					endPrefix += (colCount - 25)/26;
				}
			}
			return "$" + start + "$" + rowId + ":$" + endPrefix + endSuffix + "$" + rowId;
		}
	}
}
