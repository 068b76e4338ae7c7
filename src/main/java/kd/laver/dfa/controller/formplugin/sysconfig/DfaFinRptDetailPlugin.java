/*
 * Fills a read-only detail view of one financial report. beforeBindData loads the dfa_fin_report
 * record named by the finReportId custom parameter and copies its header fields into the model. It
 * then builds one report_detail grid row for each ipo_fin_report_item of the report's type,
 * filling two amount columns from dfa_fin_report_item_data records keyed by item and data type.
 * When the finReportItemId parameter matches a filled row, that row's amount cell is coloured and
 * its index is stored in selected_row, which afterBindData then selects, so the grid must be
 * filled before binding completes.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.laver.dfa.controller.formplugin.mapping.enums.FinItemDataType;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.erp.common.enums.FinReportType;

public class DfaFinRptDetailPlugin extends AbstractFormPlugin {

    private static final String BG_HIGHLIGHT_COLOR = "#FFFF00";

    /**
     * Index of the grid row to select after binding; it stays 0, the first row, unless
     * setReportDetail finds the requested item.
     */
    private int selected_row = 0;

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // finReportId is required, while finReportItemId is optional and, when present, must be a
        // Long because it is cast directly below.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object finReportId = customParams.get("finReportId");
        Object finReportItemId = customParams.get("finReportItemId");

        // Without a report id or a loaded record, the form binds with empty fields and an empty
        // grid.
        if (finReportId == null) {
            return;
        }

        DynamicObject finReportObj = BusinessDataServiceHelper.loadSingle(finReportId, "dfa_fin_report");
        if (finReportObj == null) {
            return;
        }

        setReportInfo(finReportObj);
        setReportDetail(finReportObj, finReportItemId == null ? null : (Long) finReportItemId);

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        EntryGrid entryGrid = this.getControl("report_detail");
        // Runs after beforeBindData has filled the grid, so selected_row already reflects any
        // highlighted item.
        entryGrid.selectRows(new int[]{selected_row}, selected_row);
    }

    private void setReportInfo(DynamicObject finReportObj) {
        // ipoorg and fin_report_type are read without a null check, so the report must reference
        // both.
        this.getModel().setValue("ipoorg", finReportObj.getDynamicObject("ipoorg").getString("name"));
        this.getModel().setValue("ipoorg_number", finReportObj.getDynamicObject("ipoorg").getString("number"));
        this.getModel().setValue("report_date", DateUtil.format(finReportObj.getDate("report_date"), "yyyy-MM"));
        this.getModel().setValue("report_name", finReportObj.getDynamicObject("fin_report_type").getString("name"));
        // The stored report_type value is turned into its FinReportType title for display.
        this.getModel().setValue("report_type", FinReportType.getByValue(finReportObj.getString("report_type")).getTitle());
        this.getModel().setValue("accountingsys",finReportObj.getString("accountingsys.name"));
        this.getModel().setValue("policy",finReportObj.getString("policy.name"));
        // Currency and unit are only set when non-empty, so otherwise the form's existing values
        // remain.
        if(StringUtils.isNotEmpty(finReportObj.getString("currencyname"))) {
            this.getModel().setValue("currency", finReportObj.getString("currencyname"));
        }
        if(StringUtils.isNotEmpty(finReportObj.getString("amountunitname"))) {
            this.getModel().setValue("unit1", finReportObj.getString("amountunitname"));
        }
    }

    private void setReportDetail(DynamicObject finReportObj, Long finReportItemId) {
        EntryGrid entryGrid = this.getControl("report_detail");

        String reportTypeNumber = finReportObj.getDynamicObject("fin_report_type").getString("number");

        // The amount column headers depend on the report type: HBZCFZB gets one pair of labels and
        // every other type another pair, matching the data types read into those columns below.
        if ("HBZCFZB".equals(reportTypeNumber)) {
            entryGrid.setColumnProperty("amount1", "header", new LocaleString("期末数"));
            entryGrid.setColumnProperty("amount2", "header", new LocaleString("年初数"));
        } else {
            entryGrid.setColumnProperty("amount1", "header", new LocaleString("本期发生数"));
            entryGrid.setColumnProperty("amount2", "header", new LocaleString("本年累计数"));
        }

        // Items of the report's type are sorted by showrows ascending, and grid rows are created
        // in that order, so row index follows display order.
        DynamicObject[] itemObjs = BusinessDataServiceHelper.load("ipo_fin_report_item",
                "number,rptshowname,showrows,istext",
                new QFilter[]{new QFilter("group.number", "=", reportTypeNumber)}, "showrows asc");

        // Built once before the loop, so each item lookup is a map access rather than a query.
        Map<Long, Map<FinItemDataType, BigDecimal>> reportBillMap = getReportBillMap(finReportObj);

        for (DynamicObject itemObj : itemObjs) {
            int rowIndex = this.getModel().createNewEntryRow("report_detail");
            long itemId = (Long) itemObj.getPkValue();

            this.getModel().setValue("item_name", itemObj.getString("rptshowname"), rowIndex);
            this.getModel().setValue("row_num", itemObj.getString("showrows"), rowIndex);

            // Items with no stored data keep blank amounts and are never highlighted, since all
            // filling and highlighting sits inside this check.
            Map<FinItemDataType, BigDecimal> map = reportBillMap.get(itemId);
            BigDecimal amount1, amount2 = null;

            if (map != null) {
                if ("HBZCFZB".equals(reportTypeNumber)) {
                    // Under HBZCFZB the item numbered KFZCBNJF takes only its CURRENTPERIOD value
                    // in amount1 and leaves amount2 null, while other items take TERMINAL and
                    // ENTRYGRID; for example an item with TERMINAL 500 and no ENTRYGRID shows 500
                    // and 0.
                    if ("KFZCBNJF".equals(itemObj.getString("number"))) {
                        amount1 = map.get(FinItemDataType.CURRENTPERIOD);
                    } else {
                        amount1 = map.get(FinItemDataType.TERMINAL);
                        amount2 = map.get(FinItemDataType.ENTRYGRID);
                    }
                } else {
                    amount1 = map.get(FinItemDataType.OPENING);
                    amount2 = map.get(FinItemDataType.CURRENTPERIOD);
                }

                //是否为标题行
                if(itemObj.getBoolean("istext")){
                    // Title rows show empty amounts rather than zero, even when data exists for
                    // them.
                    this.getModel().setValue("amount1", null, rowIndex);
                    this.getModel().setValue("amount2", null, rowIndex);
                } else {
                    // A data type with no stored amount displays as zero on a non-title row.
                    this.getModel().setValue("amount1", amount1 == null ? BigDecimal.ZERO : amount1, rowIndex);
                    this.getModel().setValue("amount2", amount2 == null ? BigDecimal.ZERO : amount2, rowIndex);
                }


                // The boxed parameter is unboxed for the comparison; if several rows matched,
                // selected_row would end at the last one.
                boolean highlight = finReportItemId != null && itemId == finReportItemId;
                if (highlight) {
                    CellStyle cellStyle = new CellStyle();
                    cellStyle.setBackColor(BG_HIGHLIGHT_COLOR);
                    // The coloured cell is amount1 for HBZCFZB and amount2 for every other type.
                    cellStyle.setFieldKey("HBZCFZB".equals(reportTypeNumber) ? "amount1" : "amount2");
                    cellStyle.setRow(rowIndex);
                    entryGrid.setCellStyle(Collections.singletonList(cellStyle));
                    this.selected_row = rowIndex;
                }
            }
        }
    }

    /**
     * Collects the item data records for the report's organization, report type, cycle, year and
     * period into a map of item id to data type to amount.
     */
    private Map<Long, Map<FinItemDataType, BigDecimal>> getReportBillMap(DynamicObject finReportObj) {
        QFilter filter = new QFilter("ipoorg.id", "=", finReportObj.getDynamicObject("ipoorg").getPkValue());
        filter.and("report_type", "=", finReportObj.getString("report_type"));
        filter.and("cycle", "=", finReportObj.getString("cycle"));
        filter.and("year", "=", finReportObj.getInt("year"));
        filter.and("period", "=", finReportObj.getInt("period"));
        // Accounting system and policy only narrow the filter when the report has them; when
        // absent, records match whatever values those fields hold.
        if(null != finReportObj.getDynamicObject("accountingsys")) {
            filter.and("accountingsys.id", "=", finReportObj.getDynamicObject("accountingsys").getPkValue());
        }
        if(null != finReportObj.getDynamicObject("policy")) {
            filter.and("policy.id", "=", finReportObj.getDynamicObject("policy").getPkValue());
        }

        DynamicObject[] billObjs = BusinessDataServiceHelper.load("dfa_fin_report_item_data",
                "id,fin_report_item,item_data_type,amount", new QFilter[]{filter});

        Map<Long, Map<FinItemDataType, BigDecimal>> reportBillMap = new HashMap<>();
        for (DynamicObject billObj : billObjs) {
            long itemId = (Long) billObj.getDynamicObject("fin_report_item").getPkValue();
            // The inner map is created the first time an item appears; for example records (100,
            // TERMINAL, 500) and (100, ENTRYGRID, 300) yield {100: {TERMINAL: 500, ENTRYGRID:
            // 300}}.
            Map<FinItemDataType, BigDecimal> value = reportBillMap.get(itemId);
            if (value == null) {
                value = new HashMap<>();
                reportBillMap.put(itemId, value);
            }
            FinItemDataType itemDataType = FinItemDataType.getByValue(billObj.getString("item_data_type"));
            // A later record with the same item and data type replaces the earlier amount.
            value.put(itemDataType, billObj.getBigDecimal("amount"));
        }

        return reportBillMap;
    }
}
