/*
 * Runs as a scheduled task over a map of IPO numbers to JSON settings, refreshing each entry's
 * newest stored financial report period. execute converts every entry to an RptItemParam.
 * getNewestPeriod then queries dfa_rpt_dimension to set its period, deleteNewestPeriodData removes
 * matching rows from dfa_fin_report and dfa_fin_report_item_data, and ThreeFinReportDataHandler
 * maps the data again. These three calls must run in that order on the same param object. Failed
 * entries are collected and reported together after the loop, so one bad entry does not stop the
 * others.
 */
package kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * Scheduled task that refreshes the newest stored period per entry: it finds the latest period,
 * deletes that period's report rows, then maps the data again, in one transaction per entry.
 */
public class ThreeFiReportDataTimingHelper extends AbstractTask {

    private static final Log logger = LogFactory.getLog(ThreeFiReportDataTimingHelper.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // "params" must map each IPO number to a JSONObject. Any other shape throws and fails the
        // run.
        Map<String, Object> paramList = (Map<String, Object>) map.get("params");
        // Collects the keys of entries whose transaction was marked for rollback, for the single
        // failure raised after the loop.
        List<String> failedNumbers = new ArrayList<>();
        for (Map.Entry<String, Object> entry : paramList.entrySet()) {
            String ipoNumber = entry.getKey();
            // Each entry runs in its own transaction: a failure rolls back its deletion and goes on
            // with the next entry; the run fails at the end.
            TXHandle tx = TX.requiresNew();
            try {
                JSONObject paramObj = (JSONObject) entry.getValue();
                RptItemParam rptItemParam = paramObj.toJavaObject(RptItemParam.class);
                // Overwrites ipoPeriod only when a stored period is found; otherwise the JSON's
                // own list, which may be null or empty, decides whether the entry runs.
                getNewestPeriod(rptItemParam);
                logger.info("dfa拉取财务数据，入参：{}", JSON.toJSONString(rptItemParam));
                List<String> ipoPeriod = rptItemParam.getIpoPeriod();
                // An entry with no period is skipped without deleting or mapping and counts as a
                // success.
                if (ipoPeriod != null && !ipoPeriod.isEmpty()) {
                    deleteNewestPeriodData(rptItemParam);
                    new ThreeFinReportDataHandler(ipoNumber).mappingAll(rptItemParam);
                    // A period the service did not return has no replacement for its deleted rows.
                    if (!rptItemParam.getErrorPeriods().isEmpty()) {
                        throw new KDBizException(rptItemParam.getErrorMsg());
                    }
                    logger.info("dfa拉取财务数据成功");
                }
            } catch (Exception e) {
                // Only this entry's transaction is marked, so entries already handled in the loop
                // are not affected.
                tx.markRollback();
                failedNumbers.add(ipoNumber);
                logger.error("DFA定时拉取最新财务报表数据失败，exception:{}", e.getMessage(), e);
            } finally {
                // Closing ends the transaction on every path, including after a rollback mark.
                tx.close();
            }
        }
        // Example: with three entries where the second fails, the work of the first and third
        // stands, and the exception lists only the second number.
        if (!failedNumbers.isEmpty()) {
            throw new KDBizException("DFA定时拉取最新财务报表数据失败：" + failedNumbers);
        }
    }

    /**
     * Reads the settings, queries dfa_rpt_dimension for matching periods in descending order, and
     * stores the first one as a one-element ipoPeriod. It expects cycleId to be set, because
     * getSelectValue is called on it.
     */
    private void getNewestPeriod(RptItemParam param){
        String acctPolicyNumber = param.getPolicyNumber();
        String acctSysNumber = param.getAccountingSysNumber();
        String cycle = param.getCycleId().getSelectValue();
        String reportType = param.getReportType();
        String currency = param.getCurrencyNumber();
        String amountUnit = param.getAmountUnitNumber();
        // Translates the task's cycle select value into the period type stored in
        // dfa_rpt_dimension; any other select value yields null as the filter value.
        Map<String, String> periodTypeMappingMap = new HashMap<>(16);
        periodTypeMappingMap.put(ReportItemGetDataCycle.MONTH.getSelectValue(), "MONTHLY");
        periodTypeMappingMap.put(ReportItemGetDataCycle.QUARTER.getSelectValue(), "QUARTERLY");
        periodTypeMappingMap.put(ReportItemGetDataCycle.HALF_YEAR.getSelectValue(), "SEMI_ANNUAL");
        periodTypeMappingMap.put(ReportItemGetDataCycle.YEAR.getSelectValue(), "ANNUAL");
        String consolidScope;
        DynamicObject[] dimensionPeriods;
        String ipoNumber = param.getNumber();
        // Consolidated reports are found by scheme and scope instead of by accounting
        // organisation, system and policy.
        if (FinReportType.MERGE.getValue().equals(reportType)) {
            consolidScope = param.getConSolidScope();
            dimensionPeriods = BusinessDataServiceHelper.load("dfa_rpt_dimension", "period", new QFilter[]{
                    new QFilter("conschecode", "=", param.getConSolidScheme()),
                    new QFilter("conscopecode", "=", consolidScope),
                    new QFilter("reporttype", "=", FiReportTypeEnum.CONSOLIDATED_REPORT.getValue()),
                    new QFilter("periodtype", "=", periodTypeMappingMap.get(cycle)),
                    new QFilter("currencycode", "=", currency),
                    new QFilter("amountunitcode", "=", amountUnit)
            }, "period desc");
        } else {
            param.setNumber(ipoNumber);
            param.setPolicyNumber(acctPolicyNumber);
            param.setAccountingSysNumber(acctSysNumber);
            // Example: a reportType equal to the individual value filters on the individual report
            // type, while any other non-consolidated value filters on the plain report type.
            dimensionPeriods = BusinessDataServiceHelper.load("dfa_rpt_dimension", "period", new QFilter[]{
                    new QFilter("acctsyscode", "=", acctSysNumber),
                    new QFilter("acctorgcode", "=", ipoNumber),
                    new QFilter("acctpolicycode", "=", acctPolicyNumber),
                    new QFilter("reporttype", "=", (FinReportType.INDIVIDUAL.getValue().equals(reportType) ? FiReportTypeEnum.INDIVIDUAL_REPORT.getValue() : FiReportTypeEnum.REPORT.getValue())),
                    new QFilter("periodtype", "=", periodTypeMappingMap.get(cycle)),
                    new QFilter("currencycode", "=", currency),
                    new QFilter("amountunitcode", "=", amountUnit)
            }, "period desc");
        }
        // Only the top row is kept: with rows for "2023-12" and "2024-03" sorted descending,
        // ipoPeriod becomes ["2024-03"].
        if (dimensionPeriods != null && dimensionPeriods.length > 0){
            param.setIpoPeriod(Collections.singletonList(dimensionPeriods[0].getString("period")));
        }
    }

    /**
     * 删除最新一期数据
     */
    public void deleteNewestPeriodData(RptItemParam rptItemParam) {
        // Matches on the IPO organisation number and the same report settings as the period
        // lookup, but report_type takes the raw reportType string rather than the mapped report
        // type.
        QFilter qFilter = new QFilter("ipoorg.number", "=", rptItemParam.getNumber());
        // Consolidated reports are stored without accounting system and policy.
        if (!FinReportType.MERGE.getValue().equals(rptItemParam.getReportType())) {
            qFilter.and("accountingsys.number", "=", rptItemParam.getAccountingSysNumber());
            qFilter.and("policy.number", "=", rptItemParam.getPolicyNumber());
        }
        qFilter.and("report_type", "=", rptItemParam.getReportType());
        qFilter.and("currencycode", "=", rptItemParam.getCurrencyNumber());
        qFilter.and("amountunitcode", "=", rptItemParam.getAmountUnitNumber());
        // The period must parse as "yyyy-MM", or a DateTimeParseException fails the entry. The month
        // value becomes the period filter.
        String newestPeriod = rptItemParam.getIpoPeriod().get(0);
        // Example: "2024-06" gives year 2024 and period 6.
        YearMonth yearMonth = YearMonth.parse(newestPeriod, DateTimeFormatter.ofPattern("yyyy-MM"));
        int year = yearMonth.getYear();
        int periodNum = yearMonth.getMonthValue();
        qFilter.and("year", "=", year);
        qFilter.and("period", "=", periodNum);
        // Report headers are loaded first, and every matching id is deleted in one call using the
        // first row's entity type.
        DynamicObject[] finReportList = BusinessDataServiceHelper.load("dfa_fin_report", "id,ipoorg,period", new QFilter[]{qFilter});
        if (finReportList != null && finReportList.length > 0) {
            DeleteServiceHelper.delete(finReportList[0].getDataEntityType(), Arrays.stream(finReportList).map(o -> o.getLong("id")).toArray());
        }
        // The same filter is reused, so dfa_fin_report_item_data must have the same field names;
        // both deletions share the caller's transaction and roll back together.
        DynamicObject[] finReportData = BusinessDataServiceHelper.load("dfa_fin_report_item_data", "id", new QFilter[]{qFilter});
        if (finReportData != null && finReportData.length > 0) {
            DeleteServiceHelper.delete(finReportData[0].getDataEntityType(), Arrays.stream(finReportData).map(o -> o.getLong("id")).toArray());
        }
    }
}
