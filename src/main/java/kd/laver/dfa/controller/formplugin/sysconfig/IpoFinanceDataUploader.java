/*
 * Imports a chosen report template's figures from uploaded Excel workbooks into manually imported
 * report item data. save loads the template and runs each file in its own new transaction through
 * handleInputStream. handleInputStream reads the header rows of every visible sheet into a
 * FinReportMainData (organisation, report type, cycle, year, period, report date) and rejects
 * workbooks where two sheets share a header. It then turns each data row into item-data objects,
 * creates the parent report and deletes earlier manual item data for that header, and finally
 * saves all rows in one call and syncs business dimensions. handleMainData looks up or creates the
 * organisation while parsing headers, so organisation writes also belong to the file's
 * transaction.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.controller.formplugin.mapping.consts.IpoFinRptConsts;
import kd.laver.dfa.controller.formplugin.mapping.enums.FinItemDataType;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.IpoPeriodUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.business.fidimension.impl.FiDimensionServiceImpl;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.common.enums.RptDataSourceTypeEnum;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * IPO报表手工导入(只导入Excel模板上的报表项目)
 */
public class IpoFinanceDataUploader {

    private Log logger = LogFactory.getLog(IpoFinanceDataUploader.class);
    /**
     * Used only after the batch save in handleInputStream, to sync business dimensions for the
     * saved item data.
     */
    private final FiDimensionService dimensionService = new FiDimensionServiceImpl();

    /**
     * Returns the accumulated error text, so an empty builder means no file failed in the caught
     * block. A null id or an id that loads nothing returns a single template-missing message
     * without reading any file.
     */
    public StringBuilder save(Long reportTypeId, List<Map<String, Object>> filelist) {
        StringBuilder message = new StringBuilder();
        DynamicObject reportTypeObj = null;
        if (reportTypeId != null) {
            reportTypeObj = BusinessDataServiceHelper.loadSingle(reportTypeId, "ipo_fin_report_type");
        }
        if (reportTypeObj == null) {
            message.append("导入失败，模板不存在。");
            return message;
        }

        FileService service = FileServiceFactory.getAttachmentFileService();
        // Each file is imported on its own, in its own transaction. A runtime failure rolls back
        // the file's writes, is appended to the message and the loop moves on to the next file. A
        // blank url throws outside the try, which stops the remaining files after earlier ones are
        // already imported.
        for (int i = 0; i < filelist.size(); i++) {
            Map<String, Object> fileMap = filelist.get(i);
            String fileUrl = (String) fileMap.get("url");
            String fileName = (String) fileMap.get("name1");
            if (StringUtil.isBlank(fileUrl)) {
                throw new KDBizException("请先上传导入数据");
            }
            InputStream inputStream = service.getInputStream(fileUrl);
            // Every write made by handleInputStream for this file, including organisations created
            // during header parsing, joins this new transaction. Marking rollback before close
            // discards them.
            TXHandle tx = TX.requiresNew();
            // The stream is closed by try-with-resources even when handleInputStream throws, and
            // an IOException from closing is reported like any other failure.
            try (inputStream) {
                handleInputStream(inputStream, reportTypeObj);
            } catch (RuntimeException | IOException e) {
                tx.markRollback();
                logger.error("saveImportDatas", e);
                String error = e.getMessage();
                // A failure without a message, for example from a null row or cell, is reported as
                // a wrong template.
                if (StringUtil.isBlank(error)) {
                    message.append("导入失败！错误信息：请选择正确的报表模板数据引入");
                } else {
                    message.append("导入失败！错误信息：").append(error).append("\r\n");
                }
            } finally {
                tx.close();
            }
        }
        return message;
    }

    /**
     * 处理上传文件
     *
     * @param inputStream 上传文件输入流
     */
    private void handleInputStream(InputStream inputStream, DynamicObject reportTypeObj) {
        // Any exception from WorkbookFactory, whatever its cause, becomes the single "please
        // upload an Excel file" error.
        Workbook workbook = null;
        try {
            workbook = WorkbookFactory.create(inputStream);
        } catch (Exception e) {
            throw new KDBizException("请上传Excel格式文件");
        }

        Map<FinReportMainData, Sheet> mainDataMap = new HashMap<>(16);

        //读取各个未隐藏页签的主表信息数据
        int sheetNumber = workbook.getNumberOfSheets();
        for (int i = 0; i < sheetNumber; i++) {
            // Hidden sheets are neither validated nor imported. Every visible sheet must carry the
            // header layout, and a missing row 0, 1, 3 or 4 makes handleMainData throw.
            if (!workbook.isSheetHidden(i)) {
                Sheet sheet = workbook.getSheetAt(i);
                FinReportMainData reportMainData = handleMainData(reportTypeObj, sheet.getRow(0),
                        sheet.getRow(1), sheet.getRow(3), sheet.getRow(4));
                mainDataMap.put(reportMainData, sheet);
            }
        }
        // Runs before any item data is built, so a duplicate header aborts the file. Any
        // organisation rows saved during header parsing are rolled back by the transaction in
        // save.
        checkReportMainData(mainDataMap.keySet());

        //遍历页签数据行，按科目编码、数值数据构建报表项目数据
        List<DynamicObject> reportDataObjs = new ArrayList<>(16);
        mainDataMap.forEach((mainData, sheet) -> {
            // Header rows are passed through too. buildReportData drops a row when no non-text
            // report item has its first-cell text as number, but a numeric first cell makes
            // getStringCellValue throw and fails the whole file.
            for (Row row : sheet) {
                List<DynamicObject> reportDataObjs4Row = buildReportData(reportTypeObj, mainData, row);
                if (reportDataObjs4Row != null) {
                    reportDataObjs.addAll(reportDataObjs4Row);
                }
            }
            // 创建父报表
            createIpoFinReport(reportTypeObj, mainData);
            //删除手工导入报表数据
            DeleteServiceHelper.delete("dfa_fin_report_item_data",
                    new QFilter[]{
                            new QFilter("ipoorg.id", "=", mainData.getIpoOrgId()),
                            new QFilter("fin_report_item.group.number", "=", reportTypeObj.getString("number")),
                            new QFilter("report_date", "=", mainData.getPeriodDate()),
                            new QFilter("report_type", "=", mainData.getReportType()),
                            new QFilter("cycle", "=", mainData.getCyclePeriod()),
                            new QFilter("accountingsys", "=", 0),
                            new QFilter("policy", "=", 0),
                            new QFilter("source_type", "=", RptDataSourceTypeEnum.MANUAL_IMPORT.getVal())
                    }
            );
        });
        // Item data for all sheets is saved in one call after every sheet's parent report and
        // delete have run, so a later sheet's failure leaves nothing from earlier sheets saved.
        SaveServiceHelper.save(reportDataObjs.toArray(new DynamicObject[0]));
        // 同步业务维度
        dimensionService.syncStdRptTableBusinessDimension(reportDataObjs);
    }

    /**
     * 处理主表信息
     *
     * @param row1 报表名称
     * @param row2 编制组织、编制组织编码
     * @param row4 报告类型、周期类型
     * @param row5 报告年、报告期
     * @return 主表信息
     */
    private FinReportMainData handleMainData(DynamicObject reportTypeObj, Row row1, Row row2, Row row4, Row row5) {
        // 报表名称
        StringBuilder errorMsg = new StringBuilder();
        // Fixed layout: the report name is in A1, organisation name and number in B2 and E2,
        // report type and cycle in B4 and E4, and year and period in B5 and E5. A null cell throws
        // NullPointerException.
        String reportTypeName = row1.getCell(0).getStringCellValue();
        if (StringUtil.isBlank(reportTypeName)) {
            errorMsg.append("报表名称、");
        }
        // ipo组织名称
        String orgName = row2.getCell(1).getStringCellValue();
        if (StringUtil.isBlank(orgName)) {
            errorMsg.append("编制组织*、");
        }
        // ipo组织编码
        String orgNumber = row2.getCell(4).getStringCellValue();
        if (StringUtil.isBlank(orgNumber)) {
            errorMsg.append("编制组织编码*、");
        }
        // 报告类型
        String reportType = row4.getCell(1).getStringCellValue();
        if (StringUtil.isBlank(reportType)) {
            errorMsg.append("报告类型*、");
        }
        // 周期类型
        String cycle = row4.getCell(4).getStringCellValue();
        if (StringUtil.isBlank(cycle)) {
            errorMsg.append("周期*、");
        }

        // 报告年，取前四位
        String yearCell = getCellString(row5.getCell(1));
        // Only the first four characters are kept, so "2023年" gives "2023".
        String year = yearCell.length() >= 4 ? yearCell.substring(0, 4) : yearCell;
        if (StringUtil.isBlank(year)) {
            errorMsg.append("报告年*、");
        }

        // 报告期
        String time = getCellString(row5.getCell(4));
        if (StringUtil.isBlank(time)) {
            errorMsg.append("报告期*、");
        }
        // These lookups run before the empty-field check below. When IpoFinRptConsts holds no
        // blank key, a blank report type, cycle or period is therefore reported as incorrect
        // rather than as empty.
        if (null == IpoFinRptConsts.REPORT_TYPE().get(reportType)) {
            throw new KDBizException("导入模板中选择的 报告类型不正确，请修改正确后再导入！");
        }
        if (null == IpoFinRptConsts.CYCLE().get(cycle)) {
            throw new KDBizException("导入模板中选择的 周期不正确，请修改正确后再导入！");
        }
        // The period must be one of the values listed for the chosen cycle. Because getCellString
        // turns a numeric 6.0 into "6", the list entry must match that plain form.
        if (!IpoFinRptConsts.CYCLE().get(cycle).contains(time)) {
            throw new KDBizException("导入模板中选择的 报告期不正确，请修改正确后再导入！");
        }
        if (errorMsg.length() > 0) {
            // Drops the trailing separator so the missing fields read as a list. For example,
            // "报告类型*、周期*、" becomes "报告类型*、周期*" and is reported as "报告类型*、周期*不能为空！".
            String msg = errorMsg.substring(0, errorMsg.lastIndexOf("、"));
            throw new KDBizException(String.format("%s不能为空！", msg));
        }

        // 根据报表名称判断数据模板对不对
        if (!reportTypeObj.getString("name").equals(reportTypeName)) {
            throw new KDBizException("请选择正确的模板引入");
        }

        FinReportMainData mainData = new FinReportMainData();
        try {
            if (null != year) {
                // Builds the first day of the period's month. If cycle4Month returned "06" for the
                // cycle and period, year "2023" gives "2023-06-01", and the stored year is parsed
                // back from its first segment.
                String periodStr = year.concat("-").concat(IpoPeriodUtil.cycle4Month(cycle, time)).concat("-01");
                Date periodDate = DateUtil.strToDate(periodStr);
                //取当月最后一天
                periodDate = DateUtil.decDate(DateUtil.incMonth(periodDate));

                //报表日期
                mainData.setPeriodDate(periodDate);
                //报表年
                mainData.setYear(Integer.parseInt(periodStr.split("-")[0]));
                //报表周期
                mainData.setCyclePeriod(ReportItemGetDataCycle.getByTitle(cycle).getSelectValue());
                //报告期
                mainData.setPeriod(Integer.parseInt(time));
                //报告类型
                mainData.setReportType(FinReportType.getByTitle(reportType).getValue());
            }
        } catch (Exception e) {
            // Any failure in the block above is reported as a bad year format. This includes an
            // unparsable date, a period that is not an integer, or a title unknown to
            // ReportItemGetDataCycle or FinReportType that leaves a null.
            throw new KDBizException("请填写正确的年格式！如: 2023");
        }

        // The organisation is resolved, and possibly created or renamed, only after all header
        // validation has passed.
        mainData.setIpoOrgId(getIpoOrgId(orgNumber, orgName));

        return mainData;
    }

    /**
     * Two sheets count as the same report when organisation, report type, year, period and cycle
     * match. For example, two sheets for organisation 100, one type, year 2023 and period 6 in the
     * same cycle give one key for two headers and the file is rejected. With a single sheet
     * nothing is checked.
     */
    private void checkReportMainData(Set<FinReportMainData> mainDataArray) {
        if (mainDataArray.size() > 1) {
            Set<String> mainDataKeys = mainDataArray.stream()
                    .map(o -> String.valueOf(o.getIpoOrgId())
                            .concat("@").concat(o.getReportType())
                            .concat("@").concat(String.valueOf(o.getYear()))
                            .concat("@").concat(String.valueOf(o.getPeriod()))
                            .concat(o.getCyclePeriod())
                    )
                    .collect(Collectors.toSet());
            // 检查是否存在重复的报表
            if (mainDataArray.size() > mainDataKeys.size()) {
                throw new KDBizException("导入表格中存在重复年，请检查");
            }
        }
    }

    private void createIpoFinReport(DynamicObject reportTypeObj, FinReportMainData reportMainData) {
        // Looks for an existing report of this template and header with accountingsys and policy
        // both 0, the same scope the item-data delete uses.
        DynamicObject finReportObj = BusinessDataServiceHelper.loadSingle("dfa_fin_report",
                "id,fin_report_type,ipoorg,report_type,cycle,year,period," +
                        "report_date,source_type,create_time,modify_time,creater,modifier",
                new QFilter[]{
                        new QFilter("fin_report_type.id", "=", reportTypeObj.getPkValue()),
                        new QFilter("ipoorg.id", "=", reportMainData.getIpoOrgId()),
                        new QFilter("report_type", "=", reportMainData.getReportType()),
                        new QFilter("cycle", "=", reportMainData.getCyclePeriod()),
                        new QFilter("year", "=", reportMainData.getYear()),
                        new QFilter("period", "=", reportMainData.getPeriod()),
                        new QFilter("accountingsys", "=", 0),
                        new QFilter("policy", "=", 0)
                }
        );

        // Only a header with no existing report is imported. The new report records the current
        // user and times and is fixed to currency CNY and unit JEDW01_SYS, matching the item data
        // built below.
        if (finReportObj == null) {
            finReportObj = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report");
            finReportObj.set("fin_report_type", reportTypeObj.getPkValue());
            finReportObj.set("ipoorg", reportMainData.getIpoOrgId());
            finReportObj.set("report_type", reportMainData.getReportType());
            finReportObj.set("cycle", reportMainData.getCyclePeriod());
            finReportObj.set("year", reportMainData.getYear());
            finReportObj.set("period", reportMainData.getPeriod());
            finReportObj.set("report_date", reportMainData.getPeriodDate());
            finReportObj.set("source_type", RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
            finReportObj.set("create_time", new Date());
            finReportObj.set("modify_time", new Date());
            finReportObj.set("creater", RequestContext.get().getCurrUserId());
            finReportObj.set("modifier", RequestContext.get().getCurrUserId());
            finReportObj.set("currencyname", ResManagerCustom.loadKDString("人民币", "CompanyReportAnalysisService_0", "laver-dfa-service", new Object[0]));
            finReportObj.set("currencycode", "CNY");
            finReportObj.set("amountunitname", ResManagerCustom.loadKDString("元", "NumberUtil_3", "laver-dfa-common", new Object[0]));
            finReportObj.set("amountunitcode", "JEDW01_SYS");
            SaveServiceHelper.save(new DynamicObject[]{finReportObj});
        } else {
            // Titles are looked up by value from the parsed header, so the message shows the same
            // report type and cycle the sheet used.
            throw new KDBizException("财务报表中已经存在报告类型为【" + FinReportType.getByValue(reportMainData.getReportType()).getTitle()
                    + "】，周期为【" + ReportItemGetDataCycle.getByValue(reportMainData.getCyclePeriod()).getTitle()
                    + "】，报表日期为【" + DateUtil.dateToStr(reportMainData.getPeriodDate()) + "】数据，请检查");
        }
    }

    /**
     * 获取或创建IPO组织
     */
    private long getIpoOrgId(String orgNumber, String orgName) {
        // Organisations are matched by number alone, and the name from the sheet is used only to
        // create or rename.
        DynamicObject ipoOrgObj = BusinessDataServiceHelper.loadSingle("ipo_org",
                "id,number,name,status", new QFilter[]{new QFilter("number", "=", orgNumber)});
        if (ipoOrgObj == null) {
            // A new organisation is saved as enabled, with status C and flagged as an IPO main
            // organisation. The object returned by save is kept because it carries the generated
            // primary key returned below.
            ipoOrgObj = BusinessDataServiceHelper.newDynamicObject("ipo_org");
            ipoOrgObj.set("number", orgNumber);
            ipoOrgObj.set("name", orgName);
            ipoOrgObj.set("status", "C");
            ipoOrgObj.set("creator", RequestContext.get().getCurrUserId());
            ipoOrgObj.set("enable", "1");
            ipoOrgObj.set("is_ipo_main", "1");

            Object[] saveObjs = SaveServiceHelper.save(new DynamicObject[]{ipoOrgObj});
            ipoOrgObj = (DynamicObject) saveObjs[0];
        } else {
            // An existing organisation is forced back to status C on every import, and its name
            // follows the sheet.
            ipoOrgObj.set("status", "C");
            // 名称变了，就更新组织名称
            if (!orgName.equals(ipoOrgObj.getString("name"))) {
                ipoOrgObj.set("name", orgName);
            }
            SaveServiceHelper.update(new DynamicObject[]{ipoOrgObj});
        }

        // The primary key is cast to Long, so a null key would throw on unboxing.
        return (Long) ipoOrgObj.getPkValue();
    }

    /**
     * 构建数据报数据
     *
     * @param row 表格行数据
     * @return 该行对应的报表项目数据
     */
    private List<DynamicObject> buildReportData(DynamicObject reportTypeObj, FinReportMainData reportMainData, Row row) {
        //第一列：科目编码
        Cell cell = row.getCell(0);
        // Rows with no first cell, a blank first cell, an unknown item number or a text-only item
        // produce no data. These are returned as null, which handleInputStream skips.
        if (cell == null) {
            return null;
        }

        String itemNumber = cell.getStringCellValue();
        if (StringUtil.isBlank(itemNumber)) {
            return null;
        }

        //查询报表项目
        DynamicObject reportItemObj = BusinessDataServiceHelper.loadSingle("ipo_fin_report_item",
                "id,number,group,istext", new QFilter[]{new QFilter("number", "=", itemNumber)});
        if (reportItemObj == null || reportItemObj.getBoolean("istext")) {
            return null;
        }

        //第四列：左边模板数值
        Cell amountCell1 = row.getCell(3);
        //第五列：右边模板数值
        Cell amountCell2 = row.getCell(4);

        FinItemDataType dataType1;
        FinItemDataType dataType2;

        // Columns D and E carry different amounts per template. For HBZCFZB, D is the terminal
        // amount and E is ENTRYGRID, while every other template uses D for opening and E for
        // current period.
        if ("HBZCFZB".equals(reportTypeObj.getString("number"))) {
            //合并资产负债表
            dataType1 = FinItemDataType.TERMINAL;
            dataType2 = FinItemDataType.ENTRYGRID;
        } else {
            //其他报表
            dataType1 = FinItemDataType.OPENING;
            dataType2 = FinItemDataType.CURRENTPERIOD;
        }

        List<DynamicObject> reportDatas = new ArrayList<>();

        if (amountCell1 != null) {
            // The value is read before the blank check. POI gives 0 for a blank cell, which is
            // then discarded, but a text cell in D or E throws and fails the whole file.
            double amount1 = amountCell1.getNumericCellValue();
            if (amountCell1.getCellType() != CellType.BLANK) {
                reportDatas.add(buildReportData(reportMainData, reportItemObj, dataType1, amount1));
            }
        }

        if (amountCell2 != null) {
            double amount2 = amountCell2.getNumericCellValue();
            if (amountCell2.getCellType() != CellType.BLANK) {
                reportDatas.add(buildReportData(reportMainData, reportItemObj, dataType2, amount2));
            }
        }

        // Holds zero, one or two objects. An item with both amount cells blank yields an empty
        // list, which adds nothing.
        return reportDatas;
    }

    /**
     * Builds one unsaved item-data row stamped with the sheet's header, the current user and the
     * fixed CNY / JEDW01_SYS currency and unit.
     */
    private DynamicObject buildReportData(FinReportMainData reportMainData, DynamicObject reportItemObj, FinItemDataType dataType, double amount) {
        DynamicObject reportDataObj = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report_item_data");
        reportDataObj.set("ipoorg", reportMainData.getIpoOrgId());
        reportDataObj.set("fin_report_item", reportItemObj);

        // 科目为KFZCBNJF时，数据类型固定为本期
        if ("KFZCBNJF".equals(reportItemObj.getString("number"))) {
            // For this item the column's data type is ignored, so on templates other than HBZCFZB
            // columns D and E both produce current-period rows.
            reportDataObj.set("item_data_type", FinItemDataType.CURRENTPERIOD.getValue());
        } else {
            reportDataObj.set("item_data_type", dataType.getValue());
        }

        // BigDecimal.valueOf uses the double's shortest decimal form, so a cell showing 1234.5 is
        // stored as 1234.5 rather than as the binary expansion.
        reportDataObj.set("amount", BigDecimal.valueOf(amount));
        reportDataObj.set("report_type", reportMainData.getReportType());
        reportDataObj.set("report_date", reportMainData.getPeriodDate());
        reportDataObj.set("cycle", reportMainData.getCyclePeriod());
        reportDataObj.set("year", reportMainData.getYear());
        reportDataObj.set("period", reportMainData.getPeriod());
        reportDataObj.set("source_type", RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
        reportDataObj.set("create_date", new Date());

        reportDataObj.set("creater", RequestContext.get().getCurrUserId());
        reportDataObj.set("currencyname", ResManagerCustom.loadKDString("人民币", "CompanyReportAnalysisService_0", "laver-dfa-service", new Object[0]));
        reportDataObj.set("currencycode", "CNY");
        reportDataObj.set("amountunitname", ResManagerCustom.loadKDString("元", "NumberUtil_3", "laver-dfa-common", new Object[0]));
        reportDataObj.set("amountunitcode", "JEDW01_SYS");

        return reportDataObj;
    }

    /**
     * 获取单元格数据为字符串类型
     *
     * @param cell 单元格
     * @return 字符串数据
     */
    private String getCellString(Cell cell) {
        // Numeric cells are normalised so 2023.0 becomes "2023" and 6.0 becomes "6". String cells
        // are returned as typed, while blank, boolean, formula and error cells give an empty
        // string that the callers treat as missing. A null cell throws.
        switch (cell.getCellType()) {
            case NUMERIC:
                return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            case STRING:
                return cell.getStringCellValue();
            default:
                return "";
        }
    }

}
