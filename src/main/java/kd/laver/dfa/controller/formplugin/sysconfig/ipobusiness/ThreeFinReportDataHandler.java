/*
 * Pulls financial report item values for one org and a set of yyyy-MM periods from an external
 * financial data service and stores them as report headers (dfa_fin_report) and item-data records
 * (dfa_fin_report_item_data). mappingAll hands the request to mapping, which finds the periods
 * that already have a header, returns those headers and calls loadReportItemData only for the
 * remaining periods. For each period the service returns, createIpoFinReport writes three headers,
 * and saveFinReportData writes four amount records per item found in the mapping that
 * getRptItemNumberMapping builds. That same mapping supplies the item codes sent in the query.
 * RptItemParam is both input and output: mapping and loadReportItemData write the skipped or empty
 * periods and any error message back onto it.
 */
package kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.controller.formplugin.mapping.util.IpoOrgUtil;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.common.enums.RptDataSourceTypeEnum;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.PeriodReportItemResultDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

/**
 * Holds no mutable state of its own; all inputs and outputs of a run travel through the
 * RptItemParam passed to mappingAll.
 */
public class ThreeFinReportDataHandler {


    private final String ipoOrgNumber;

    private final static Log logger = LogFactory.getLog(ThreeFinReportDataHandler.class);

    /**
     * Created with the handler and used only by loadReportItemData, which makes at most one remote
     * query per mapping call.
     */
    private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

    public ThreeFinReportDataHandler(String ipoOrgNumber) {
        this.ipoOrgNumber = ipoOrgNumber;
    }


    /**
     * 映射指标数值
     * @param rptItemParam 参数
     * @return 已存在的 dfa_fin_report 报表
     *
     */
    public DynamicObject[] mappingAll(RptItemParam rptItemParam) {
        // Besides returning the headers that already existed, the call writes new headers and item
        // data, and reports its outcome through rptItemParam's error periods and error message.
        return mapping(rptItemParam);
    }

    /**
     * Splits the requested periods into those that already have a matching header, which are
     * reported and left untouched, and those that must be queried. Only periods the service
     * returns data for get headers and item data.
     */
    @SuppressWarnings("all")
    private DynamicObject[] mapping(RptItemParam rptItemParam) {

        // By the end this also holds periods that were queried but returned no data. It is
        // deduplicated before being handed back on rptItemParam.
        List<String> errorPeriods = new ArrayList<>(rptItemParam.getIpoPeriod().size()); //重复导入的期间
        // The org record's id scopes the header lookup below, and the record is stored on every
        // header and item-data record written later.
        DynamicObject ipoOrg = IpoOrgUtil.getIpoOrgId(rptItemParam.getNumber(),rptItemParam.getName());


        List<DynamicObject> result = new LinkedList<>();
        // The order of this list decides the order of needQueryList and of the returned headers.
        List<String> periodList = new ArrayList<>(rptItemParam.getIpoPeriod());
        // Periods without an existing header; only these are sent to the external service.
        List<String> needQueryList = new LinkedList<>();

// 构建过滤条件
        QFilter qFilter = new QFilter("ipoorg.number", "=", rptItemParam.getNumber());
        // Merged headers are stored without accounting system and policy.
        if (!FinReportType.MERGE.getValue().equals(rptItemParam.getReportType())) {
            qFilter.and("accountingsys.number"  ,"=", rptItemParam.getAccountingSysNumber());
            qFilter.and("policy.number", "=", rptItemParam.getPolicyNumber());
        }
        qFilter.and("report_type", "=", rptItemParam.getReportType());
        // Currency and unit are compared as the same code strings that createIpoFinReport writes
        // onto new headers.
        qFilter.and("currencycode", "=", rptItemParam.getCurrencyNumber());
        qFilter.and("amountunitcode", "=", rptItemParam.getAmountUnitNumber());

// 加载满足条件的 dfa_fin_report 数据
        DynamicObject[] finReport = BusinessDataServiceHelper.load("dfa_fin_report",
                "report_date,cycle,fin_report_type,ipoorg,year,period",
                new QFilter[]{new QFilter("ipoorg.id", "=", ipoOrg.get("id")), qFilter});

        // finReport holds headers for this org, accounting system and policy (not for merged
        // reports), report type, currency and unit. Cycle is not part of the filter. Matching
        // against the requested periods happens in memory below.
        if (null != finReport && finReport.length > 0) {
            // Keeps only headers whose stored year and period equal a requested period. The stored
            // period is compared to the unpadded month, so for the request 2023-03 a header
            // matches when year is 2023 and period is 3. Each request must be in yyyy-MM form with
            // a two-digit month, or YearMonth.parse throws DateTimeParseException.
            finReport = Arrays.stream(finReport)
                    .filter(object -> {
                        String yearStr = object.getString("year");
                        String periodStr = object.getString("period");
                        return periodList.stream().anyMatch(item -> {
                            YearMonth yearMonth = YearMonth.parse(item, DateTimeFormatter.ofPattern("yyyy-MM"));
                            int year = yearMonth.getYear();
                            int periodNum = yearMonth.getMonthValue();
                            return yearStr.equals(String.valueOf(year)) && periodStr.equals(String.valueOf(periodNum));
                        });
                    })
                    .toArray(DynamicObject[]::new);

            // The second pass rebuilds a yyyy-MM key from each header, zero-padding the month so
            // that year 2023 and period 3 give 2023-03, and matches that key to the request string
            // exactly.
            if (finReport.length > 0) {
                for (String period : periodList) {
                    for (DynamicObject object : finReport) {
                        String errorPeriodStr = String.format("%s-%02d", object.getString("year"), Integer.parseInt(object.getString("period")));
                        if (period.equals(errorPeriodStr)) {
                            errorPeriods.add(period);
                            // Several headers can share a period, for example the three report
                            // types or different cycles, but the break keeps only the first one
                            // found in result.
                            result.add(object);
                            break; // 找到匹配的期间后跳出循环
                        }
                    }
                    // A period goes to the query list only when no header matched it, so a period
                    // that already exists is not re-queried in this call. A period repeated in the
                    // input is added to errorPeriods once per occurrence.
                    if (!errorPeriods.contains(period)) {
                        needQueryList.add(period);
                    }
                }
            } else {
                // Headers exist for these filters but none for the requested periods, so every
                // period is queried.
                needQueryList.addAll(periodList);
            }
        } else {
            // No header was loaded for these filters, so every period is queried.
            needQueryList.addAll(periodList);
        }




        logger.info("重复期间:{}，需要同步的期间:{}",errorPeriods,needQueryList);

        // Returns an empty list for an empty query list, a no-data response or an error code; in
        // the last two cases it also sets rptItemParam's error message.
        List<PeriodReportItemResultDTO> allItemDatas = loadReportItemData(rptItemParam,needQueryList);
        List<String> successPeriodList = allItemDatas.stream().map(PeriodReportItemResultDTO::getPeriod).collect(Collectors.toList());
        // Periods that were queried but are absent from the response; this covers all of
        // needQueryList when the call failed. With the request [2023-01, 2023-02] and data only
        // for 2023-01, the result is [2023-02].
        List<String> errorOrNoDataPeriod = needQueryList.stream().filter(item -> !successPeriodList.contains(item)).collect(Collectors.toList());
        errorPeriods.addAll(errorOrNoDataPeriod);
        // Existing and no-data periods end up in the same list. distinct drops a period that
        // appears twice, for example from a repeated input period, and keeps first-seen order.
        rptItemParam.setErrorPeriods(errorPeriods.stream().distinct().collect(Collectors.toList()));
        // A message loadReportItemData set during the same call, such as the error text of a
        // failed response, is kept.
        if (!errorOrNoDataPeriod.isEmpty() && StringUtils.isEmpty(rptItemParam.getErrorMsg())) {
            // Uses the same resource key and text as the no-data message in loadReportItemData, so
            // both cases read alike to the user.
            rptItemParam.setErrorMsg(ResManager.loadKDString("组织：%1$s 期间：%2$s，请求报表接口返回为空,没有数据发生。",
                    "ThreeFinReportDataHandler_0", "fi-dfa-controller",
                    rptItemParam.getNumber(), errorOrNoDataPeriod.toString()));
        }
        // Collected as a set, so each returned period gets its headers written once even if the
        // response lists it twice; item data, in contrast, is written from the full list.
        Set<String> ipoPeriodSet = allItemDatas.stream().map(PeriodReportItemResultDTO::getPeriod).collect(Collectors.toSet());
        //1、新增、编辑报表
        createIpoFinReport(ipoOrg,ipoPeriodSet,rptItemParam);

        //2、新增、编辑报表数据
        saveFinReportData(ipoOrg,allItemDatas,rptItemParam);



        // Contains only headers that existed before this call; headers created above are not
        // included.
        return result.toArray(new DynamicObject[0]);
    }

    /**
     * Writes three headers per period, one for each fixed report-type number. The iteration order
     * over the set is unspecified, and each period and report-type pair gets its own lookup and
     * save.
     */
    private void createIpoFinReport(DynamicObject ipoOrg, Set<String> ipoPeriodSet,RptItemParam rptItemParam) {
        for (String ipoPeriod : ipoPeriodSet) {
            createIpoFinReport("HBLRB", ipoOrg,rptItemParam,ipoPeriod);
            createIpoFinReport("HBXZLLB", ipoOrg,rptItemParam,ipoPeriod);
            createIpoFinReport("HBZCFZB", ipoOrg,rptItemParam,ipoPeriod);
        }
    }

    /**
     * Looks up the header for one report-type number, org, report type, cycle, year, month,
     * currency and unit. It creates the header if it is missing, or refreshes the source and
     * modifier fields if it is present. Report types other than the individual, report and merge
     * values match neither branch and write nothing.
     */
    private void createIpoFinReport(String reportNumber, DynamicObject ipoOrg,RptItemParam rptItemParam,String ipoPeriod) {
        ReportItemGetDataCycle cycle = rptItemParam.getCycleId();

        // An ipoPeriod of 2023-03 gives year 2023 and period 3, the unpadded form that the header
        // stores and that mapping compares against.
        YearMonth yearMonth = YearMonth.parse(ipoPeriod, DateTimeFormatter.ofPattern("yyyy-MM"));
        int year = yearMonth.getYear();
        int period = yearMonth.getMonthValue();
        String reportType = rptItemParam.getReportType();

        QFilter filter = new QFilter("fin_report_type.number", "=", reportNumber);
        filter.and("ipoorg.id", "=", ipoOrg.getPkValue());
        filter.and("report_type", "=", reportType);
        // Unlike the lookup in mapping, this match includes the cycle.
        filter.and("cycle", "=", cycle.getSelectValue());
        filter.and("year", "=", year);
        filter.and("period", "=", period);
        filter.and("currencycode", "=", rptItemParam.getCurrencyNumber());
        filter.and("amountunitcode", "=", rptItemParam.getAmountUnitNumber());

        // Individual and report types are also keyed by accounting system and policy, which are
        // passed as separate filters.
        if (Objects.equals(FinReportType.REPORT.getValue(), reportType) || Objects.equals(FinReportType.INDIVIDUAL.getValue(), reportType)) {
            String accountingSysNumber = rptItemParam.getAccountingSysNumber();
            String policyNumber = rptItemParam.getPolicyNumber();
            QFilter accountSysFilter = new QFilter("accountingsys.number", "=", accountingSysNumber);
            QFilter policyFilter = new QFilter("policy.number", "=", policyNumber);

            // Only the listed fields are loaded, and the update branch changes only fields within
            // this list.
            DynamicObject finReportObj = BusinessDataServiceHelper.loadSingle("dfa_fin_report",
                    "id,fin_report_type,ipoorg,report_type,cycle,year,period,report_date,source_type,create_time,modify_time,creater,modifier",
                    new QFilter[]{filter,accountSysFilter,policyFilter});
            if (finReportObj == null) {
                finReportObj = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report");
                // The report-type reference is resolved by its number and is expected to exist;
                // its primary key is stored rather than the record itself.
                DynamicObject reportTypeObj = BusinessDataServiceHelper.loadSingle("ipo_fin_report_type", "id", new QFilter[]{new QFilter("number", "=", reportNumber)});
                finReportObj.set("fin_report_type", reportTypeObj.getPkValue());
                finReportObj.set("ipoorg", ipoOrg);
                finReportObj.set("report_type", reportType);
                finReportObj.set("cycle", cycle.getSelectValue());
                finReportObj.set("year", year);
                finReportObj.set("period", period);
                // The cycle turns year and month into a date string that DateUtil parses.
                // saveFinReportData derives the item date the same way, so a header and its item
                // rows share report_date.
                finReportObj.set("report_date", DateUtil.strToDate(cycle.getDate(year,period)));
                // The source is flagship only when the datasource equals the flagship link-type
                // value; any other value, including null, maps to the enterprise source.
                finReportObj.set("source_type", EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(rptItemParam.getDatasource())
                        ? RptDataSourceTypeEnum.XK_FLAGSHIP.getVal() : RptDataSourceTypeEnum.XK_ENTERPRISE.getVal());
                finReportObj.set("create_time", new Date());
                finReportObj.set("modify_time", new Date());
                // The creator and modifier are taken from the current RequestContext user id.
                finReportObj.set("creater", RequestContext.get().getCurrUserId());
                finReportObj.set("modifier", RequestContext.get().getCurrUserId());
                // Accounting system and policy are looked up by number and stored as references,
                // and their display names are copied from the parameter alongside them.
                DynamicObject accountingSys = BusinessDataServiceHelper.loadSingle("xkbd_accountingsys",new QFilter[]{new QFilter("number", "=", rptItemParam.getAccountingSysNumber())});
                DynamicObject policy = BusinessDataServiceHelper.loadSingle("xkbd_policy",new QFilter[]{new QFilter("number", "=", rptItemParam.getPolicyNumber())});
                finReportObj.set("accountingsys",accountingSys);
                finReportObj.set("policy",policy);
                finReportObj.set("accountingsysname",rptItemParam.getAccountingSysName());
                finReportObj.set("policyname",rptItemParam.getPolicyName());
                finReportObj.set("currencycode", rptItemParam.getCurrencyNumber());
                finReportObj.set("currencyname", rptItemParam.getCurrencyName());
                finReportObj.set("amountunitcode", rptItemParam.getAmountUnitNumber());
                finReportObj.set("amountunitname", rptItemParam.getAmountUnitName());
                finReportObj.set("currencycode", rptItemParam.getCurrencyNumber());
                finReportObj.set("amountunitcode", rptItemParam.getAmountUnitNumber());
                // Each header is saved on its own, one per call of this method.
                SaveServiceHelper.save(new DynamicObject[]{finReportObj});
            } else {
                finReportObj.set("source_type", EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(rptItemParam.getDatasource())
                        ? RptDataSourceTypeEnum.XK_FLAGSHIP.getVal() : RptDataSourceTypeEnum.XK_ENTERPRISE.getVal());
                finReportObj.set("modify_time", new Date());
                finReportObj.set("modifier", RequestContext.get().getCurrUserId());
                // An existing header keeps its year, period, date, currency, unit and references;
                // only its source and last-modified data change.
                SaveServiceHelper.update(new DynamicObject[]{finReportObj});
            }
        }  else if (Objects.equals(FinReportType.MERGE.getValue(), reportType)) {
            // Merged headers carry no accounting system or policy, so the base filter alone
            // identifies them.
            DynamicObject finReportObj = BusinessDataServiceHelper.loadSingle("dfa_fin_report",
                    "id,fin_report_type,ipoorg,report_type,cycle,year,period,report_date,source_type,create_time,modify_time,creater,modifier",
                    new QFilter[]{filter});
            if (finReportObj == null) {
                // Built like the individual case, but without accounting system, policy or their
                // names.
                finReportObj = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report");
                DynamicObject reportTypeObj = BusinessDataServiceHelper.loadSingle("ipo_fin_report_type", "id", new QFilter[]{new QFilter("number", "=", reportNumber)});
                finReportObj.set("fin_report_type", reportTypeObj.getPkValue());
                finReportObj.set("ipoorg", ipoOrg);
                finReportObj.set("report_type", reportType);
                finReportObj.set("cycle", cycle.getSelectValue());
                finReportObj.set("year", year);
                finReportObj.set("period", period);
                finReportObj.set("report_date", DateUtil.strToDate(cycle.getDate(year,period)));
                finReportObj.set("source_type", EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(rptItemParam.getDatasource())
                        ? RptDataSourceTypeEnum.XK_FLAGSHIP.getVal() : RptDataSourceTypeEnum.XK_ENTERPRISE.getVal());
                finReportObj.set("currencycode", rptItemParam.getCurrencyNumber());
                finReportObj.set("currencyname", rptItemParam.getCurrencyName());
                finReportObj.set("amountunitcode", rptItemParam.getAmountUnitNumber());
                finReportObj.set("amountunitname", rptItemParam.getAmountUnitName());
                finReportObj.set("create_time", new Date());
                finReportObj.set("modify_time", new Date());
                finReportObj.set("creater", RequestContext.get().getCurrUserId());
                finReportObj.set("modifier", RequestContext.get().getCurrUserId());
                finReportObj.set("currencycode", rptItemParam.getCurrencyNumber());
                finReportObj.set("amountunitcode", rptItemParam.getAmountUnitNumber());
                SaveServiceHelper.save(new DynamicObject[]{finReportObj});
            } else {
                finReportObj.set("source_type", EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(rptItemParam.getDatasource())
                        ? RptDataSourceTypeEnum.XK_FLAGSHIP.getVal() : RptDataSourceTypeEnum.XK_ENTERPRISE.getVal());
                finReportObj.set("modify_time", new Date());
                finReportObj.set("modifier", RequestContext.get().getCurrUserId());
                SaveServiceHelper.update(new DynamicObject[]{finReportObj});
            }
        }



    }


    /**
     * Builds four item-data records for each mapped item row of each returned period and saves
     * them all in one call at the end. It always creates new records and does not look up existing
     * ones.
     */
    private void saveFinReportData(DynamicObject ipoOrg, List<PeriodReportItemResultDTO> allItemDatas,RptItemParam rptItemParam) {
        ReportItemGetDataCycle cycle = rptItemParam.getCycleId();

        String reportType = rptItemParam.getReportType();

        List<DynamicObject> saveDataObjs = new LinkedList<>();
        Map<String, Long> rptItemNumberMapping = getRptItemNumberMapping(rptItemParam.getItemGroup()); //获取指标分组中的Number与报表指标ID的映射
        // Loaded once for the whole batch; these references are attached only for individual and
        // report types.
        DynamicObject accountingSys = BusinessDataServiceHelper.loadSingle("xkbd_accountingsys",new QFilter[]{new QFilter("number", "=", rptItemParam.getAccountingSysNumber())});
        DynamicObject policy = BusinessDataServiceHelper.loadSingle("xkbd_policy",new QFilter[]{new QFilter("number", "=", rptItemParam.getPolicyNumber())});
        for (PeriodReportItemResultDTO allItemData : allItemDatas) {
            List<List<String>>  reportItemResults = allItemData.getReportItemResults();

            YearMonth yearMonth = YearMonth.parse(allItemData.getPeriod(), DateTimeFormatter.ofPattern("yyyy-MM"));
            int year = yearMonth.getYear();
            int period = yearMonth.getMonthValue();
            Date reportDate = DateUtil.strToDate(cycle.getDate(year,period));


            // Each row is a list of strings: index 0 is the external item number and indexes 2 to
            // 5 are the four amounts, while index 1 is not read. A row with fewer than six
            // elements throws IndexOutOfBoundsException.
            for (List<String> reportItemResult : reportItemResults) {
                String itemNumber = reportItemResult.get(0);

                Long reportItemId = rptItemNumberMapping.get(itemNumber);
                // A mapping whose standard item number was not found carries id 0, and its rows
                // are skipped here.
                if (reportItemId == 0) {
                    continue;
                }
                String endValue = reportItemResult.get(2);
                String beginValue = reportItemResult.get(3);
                String currentOccurrence = reportItemResult.get(4);
                String yearToNow = reportItemResult.get(5);
                // Paired by index with dataTypeList: the end value with terminal, the begin value
                // with entrygrid, the current occurrence with opening, and the year-to-now value
                // with currentperiod. Changing the order of either list changes what each stored
                // amount means.
                String[] amountList = {endValue, beginValue, currentOccurrence, yearToNow};
                List<String> dataTypeList = Arrays.asList("terminal", "entrygrid", "opening", "currentperiod");

                for (int i = 0; i < amountList.length; i++) {
                    DynamicObject itemDataObj = BusinessDataServiceHelper.newDynamicObject("dfa_fin_report_item_data");
                    itemDataObj.set("fin_report_item", rptItemNumberMapping.get(itemNumber));
                    itemDataObj.set("ipoorg", ipoOrg);
                    itemDataObj.set("report_date", reportDate);
                    itemDataObj.set("item_data_type", dataTypeList.get(i));
                    // Each amount must be a decimal string that BigDecimal accepts. An empty or
                    // non-numeric value throws NumberFormatException, and because saving happens
                    // only at the end, no item data from this call is saved.
                    itemDataObj.set("amount", new BigDecimal(amountList[i]));
                    itemDataObj.set("report_type", reportType);
                    itemDataObj.set("cycle", cycle.getSelectValue());
                    itemDataObj.set("year", year);
                    itemDataObj.set("period", period);
                    itemDataObj.set("currencycode", rptItemParam.getCurrencyNumber());
                    itemDataObj.set("currencyname", rptItemParam.getCurrencyName());
                    itemDataObj.set("amountunitcode", rptItemParam.getAmountUnitNumber());
                    itemDataObj.set("amountunitname", rptItemParam.getAmountUnitName());
                    itemDataObj.set("source_type", EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(rptItemParam.getDatasource())
                            ? RptDataSourceTypeEnum.XK_FLAGSHIP.getVal() : RptDataSourceTypeEnum.XK_ENTERPRISE.getVal());
                    itemDataObj.set("create_date", new Date());
                    itemDataObj.set("creater", RequestContext.get().getCurrUserId());
                    // Follows the same rule as the header: only individual and report types carry
                    // accounting system and policy.
                    if (Objects.equals(FinReportType.INDIVIDUAL.getValue(), reportType) || Objects.equals(FinReportType.REPORT.getValue(), reportType)) {
                        itemDataObj.set("accountingsys", accountingSys);
                        itemDataObj.set("policy", policy);
                    }
                    saveDataObjs.add(itemDataObj);
                }
            }
        }
        // A single batch save covers all periods and items.
        SaveServiceHelper.save(saveDataObjs.toArray(new DynamicObject[0]));
    }


    /**
     * Builds one query for all periods in ipoPeriod and returns the service's per-period item
     * data. It returns an empty list when there is nothing to query, when the service reports no
     * data, or when it returns any other non-zero code. The two failure cases also store a message
     * on rptItemParam, which mapping then keeps.
     */
    private List<PeriodReportItemResultDTO> loadReportItemData(RptItemParam rptItemParam,List<String> ipoPeriod) {

        //拼接请求参数
        ExternalFiItemDataQueryParam param = new ExternalFiItemDataQueryParam();

        // Maps the cycle to the service's period type; a cycle outside these four leaves the
        // period type unset.
        if (ReportItemGetDataCycle.MONTH == rptItemParam.getCycleId()) {
            param.setPeriodType(FiPeriodTypeEnum.MONTHLY);
        } else if (ReportItemGetDataCycle.QUARTER == rptItemParam.getCycleId()) { // 季度
            param.setPeriodType(FiPeriodTypeEnum.QUARTERLY);
        } else if (ReportItemGetDataCycle.HALF_YEAR == rptItemParam.getCycleId()) { // 半年
            param.setPeriodType(FiPeriodTypeEnum.SEMI_ANNUAL);
        } else if (ReportItemGetDataCycle.YEAR == rptItemParam.getCycleId()) { // 年
            param.setPeriodType(FiPeriodTypeEnum.ANNUAL);
        }
        param.setQueryPeriods(ipoPeriod);
        param.setCurrencyCode(rptItemParam.getCurrencyNumber());
        param.setAmountUnitCode(rptItemParam.getAmountUnitNumber());

        Map<String, Long> rptItemNumberMapping = getRptItemNumberMapping(rptItemParam.getItemGroup());
        // The service is asked for the external item numbers of the group's non-text mappings, the
        // same keys that saveFinReportData later looks up.
        param.setReportItemCodes(new ArrayList<>(rptItemNumberMapping.keySet()));
        param.setLang("zh");
        String reportType = rptItemParam.getReportType();
        //个别报表和报表根据AAG信息查询
        if (Objects.equals(FinReportType.REPORT.getValue(), reportType) || Objects.equals(FinReportType.INDIVIDUAL.getValue(), reportType)) {
            // Individual and report queries both use a single AAG key built from the accounting
            // system, the org number as accounting organization, and the policy. The consolidation
            // codes are sent as empty strings.
            param.setReportType(FinReportType.INDIVIDUAL.getValue().equals(reportType) ? FiReportTypeEnum.INDIVIDUAL_REPORT : FiReportTypeEnum.REPORT);
            List<ExternalFiItemDataQueryParam.AAGKeyInfo> aagKeyInfos = new ArrayList<>();
            ExternalFiItemDataQueryParam.AAGKeyInfo aagKeyInfo = new ExternalFiItemDataQueryParam.AAGKeyInfo();
            aagKeyInfo.setAccountingSystemCode(rptItemParam.getAccountingSysNumber());
            aagKeyInfo.setAccountingOrganizationCode(rptItemParam.getNumber());
            aagKeyInfo.setAccountingPolicyCode(rptItemParam.getPolicyNumber());
            aagKeyInfos.add(aagKeyInfo);
            param.setAagKeyInfos(aagKeyInfos);
            param.setConsolidationSchemeCode("");
            param.setConsolidationScopeCode("");
        } else if (FinReportType.MERGE.getValue().equals(reportType)) {
                //查询合并报表
                param.setReportType(FiReportTypeEnum.CONSOLIDATED_REPORT);
                // Merged queries use the consolidation scheme and scope instead of an AAG key.
                param.setConsolidationSchemeCode(rptItemParam.getConSolidScheme());
                param.setConsolidationScopeCode(rptItemParam.getConSolidScope());

        }

        //请求报表接口

        if (ipoPeriod == null || ipoPeriod.isEmpty()) {
            // With nothing to query, the service is not called and no error message is set, so
            // mapping sees no missing periods.
            return Collections.emptyList();
        }
            Response<FiRptItemDataDTO> rptItemDataResponse = externalFiDataService.getRptItemData(param);
            // Code 49600 with a message containing no data is treated as an empty result rather
            // than an error and is logged at info level. A 49600 response without that text falls
            // to the error branch below.
            if ("49600".equals(rptItemDataResponse.getCode()) && StringUtils.isNotEmpty(rptItemDataResponse.getMessage()) && rptItemDataResponse.getMessage().contains("no data")){
                logger.info("请求报表接口返回为空，no data，页面入参：{},期间:{}",JSON.toJSONString(rptItemParam),ipoPeriod.toString());
                rptItemParam.setErrorMsg(ResManager.loadKDString("组织：%1$s 期间：%2$s，请求报表接口返回为空,没有数据发生。",
                        "ThreeFinReportDataHandler_0", "fi-dfa-controller",
                        rptItemParam.getNumber(), ipoPeriod.toString()));
                return Collections.emptyList();
            }else if (!"0".equals(rptItemDataResponse.getCode())) {
                logger.error("请求报表接口错误，错误信息：{} :",rptItemDataResponse.getMessage());
                rptItemParam.setErrorMsg(ResManager.loadKDString("组织：%1$s 期间：%2$s，错误信息：%3$s",
                        "ThreeFinReportDataHandler_1", "fi-dfa-controller",
                        rptItemParam.getNumber(), ipoPeriod.toString(),rptItemDataResponse.getMessage()));
                return Collections.emptyList();
            }
            FiRptItemDataDTO rptItemDataDTO = rptItemDataResponse.getData();
        // On code 0 the payload's per-period list is returned as is. Its period strings must be in
        // yyyy-MM form, because later steps parse them with that pattern.
        return rptItemDataDTO.getReportItemData();
    }

    /**
     * Maps each external item number of the group to the id of its standard report item, leaving
     * out text items. The value is 0 when the mapped standard number is not found among all report
     * items. For example, a mapping with item number A1 that points at standard item number B1
     * with id 501 yields A1 to 501. If two mappings share an item number, the one loaded later
     * wins.
     */
    private Map<String, Long> getRptItemNumberMapping(String itemGroupNumber) {
        //获取由Text指标组成的List
        DynamicObject[] reportItem = BusinessDataServiceHelper.load("ipo_fin_report_item","id,istext",
                new QFilter[]{new QFilter("istext","=",Character.valueOf('1'))});
        // Ids of text items, which the mapping query below excludes.
        List<Long> reportItemId = Arrays.stream(reportItem).map(p->p.getLong("id")).collect(Collectors.toList());
        //获取指标分组对应指标映射，排除Text指标
        DynamicObject[] itemMappingList = BusinessDataServiceHelper.load("dfa_item_mapping",
                "id,finreportitem.number,itemnumber,itemname",
                new QFilter[] {new QFilter("itemsgroup.number", "=", itemGroupNumber),
                        new QFilter("finreportitem","not in", reportItemId)});
        //     获取指标Map
        Map<String, Long> standardItemMap = Arrays
                .stream(BusinessDataServiceHelper.load("ipo_fin_report_item", "id,number", null))
                .collect(Collectors.toMap(item -> item.getString("number"), item -> item.getLong("id")));
        // standardItemMap is built with Collectors.toMap, which throws IllegalStateException when
        // two report items share a number.
        Map<String, Long> itemMappingMap = new HashMap<>(16);
        for (DynamicObject itemMapping : itemMappingList) {
            itemMappingMap.put(itemMapping.getString("itemnumber"),
                    standardItemMap.getOrDefault(itemMapping.getString("finreportitem.number"), 0L));

        }
        return itemMappingMap;
    }

}
