/*
 * Backs a financial data sync settings form. It fills combo boxes from report-dimension rows of
 * the chosen data source environment. It restores the last saved sync parameters when the form
 * opens and saves them back as JSON on a data source record when it closes. Choosing a
 * consolidation scheme narrows the scope list, and the accounting organization choice is capped at
 * MAX_ORG_NUM entries. The OK button checks the item mapping, builds one RptItemParam per sync
 * unit through initParam, and then either creates a monthly scheduled job or pulls the data at
 * once through ThreeFinReportDataHandler, summing the results in showMags.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import com.alibaba.fastjson.JSON;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.schedule.api.RepeatModeEnum;
import kd.bos.schedule.server.JobDispatcherProxy;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;
import kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness.RptItemParam;
import kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness.ThreeFiReportDataTimingHelper;
import kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness.ThreeFinReportDataHandler;
import kd.laver.dfa.erp.common.enums.DataSourceEnvTypeEnum;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * 描述信息：财务数据同步配置页面
 *
 */
public class DfaDataSynchronizePlugin extends AbstractFormPlugin {
    private static final Log logger = LogFactory.getLog(DfaDataSynchronizePlugin.class);
    /**
     * Field and control keys of this form; the ones also used as page cache keys are joined with a
     * colon and a code, as in acctorg:<code>, by convertToMapMessage and read back by initParam.
     */
    private static final String ITEM_MAP = "itemmap";
    private static final String DATA_SOURCE_ENV = "datasource_env";
    private static final String REPORT_TYPE = "reporttype";
    private static final String ACCT_ORG = "acctorg";
    private static final String ACCT_POLICY = "acctpolicy";
    private static final String ACCT_SYS = "acctsys";
    private static final String CONSOLID_SCHEME = "consolidscheme";
    private static final String CONSOLID_SCOPE = "consolidscope";
    private static final String PERIOD_TYPE = "periodtype";
    private static final String AMOUNT_UNIT = "amountunit";
    private static final String CURRENCY = "currency";
    private static final String IS_TIME_SYNC = "istimingsync";

    /**
     * Scheduling inputs: click parses SYNC_DAY as a day-of-month string, and reads SYNC_TIME as an
     * Integer of seconds after midnight that it splits into hours, minutes and seconds.
     */
    private static final String SYNC_FREQUENCY = "syncfrequency";
    private static final String SYNC_DAY = "day";
    private static final String SYNC_TIME = "time";
    private static final String SYNC_DATE_RANGE = "syncdaterange";
    /**
     * Start and end dates bound the periods kept for an immediate sync; judgePeriodRange treats
     * both bounds as inclusive.
     */
    private static final String SYNC_DATE_RANGE_START = "startdate";
    private static final String SYNC_DATE_RANGE_END = "enddate";
    /**
     * Cancel and OK button keys; click has a branch for the OK key and for ITEM_MAP.
     */
    private static final String CACEL = "btncancel";
    private static final String SAVE = "btnok";
    /**
     * 存储项目映射配置表单标识
     **/
    private static final String ITEM_MAPPING_TABLE = "dfa_aitem_mapping";
    /**
     * 存储数据维度表单标识
     **/
    private static final String REPORT_DIMENSION = "dfa_rpt_dimension";
    /**
     * 设定核算组织选择器上限
     */
    private static final int MAX_ORG_NUM = 50;

    /**
     * 注册监听
     *
     * @param e event
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only keys registered here reach click, which is also why click can cast its event source
        // to Control.
        this.addClickListeners(new String[]{CACEL, SAVE, ITEM_MAP});
    }

    /**
     * 关闭前保存并回传参数
     *
     * @param e event
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Only non-null field values are copied, so an unset field stays null in the param and
        // afterCreateNewData skips it (or applies its default) on the next opening.
        DfaSynFinParam param = new DfaSynFinParam();
        String reportType = getModel().getDataEntity().getString(REPORT_TYPE);
        String acctOrg = getModel().getDataEntity().getString(ACCT_ORG);
        String policy = getModel().getDataEntity().getString(ACCT_POLICY);
        String acctSys = getModel().getDataEntity().getString(ACCT_SYS);
        String consolidScheme = getModel().getDataEntity().getString(CONSOLID_SCHEME);
        String consolidScope = getModel().getDataEntity().getString(CONSOLID_SCOPE);
        String amountUnit = getModel().getDataEntity().getString(AMOUNT_UNIT);
        String currency = getModel().getDataEntity().getString(CURRENCY);
        String cycle = getModel().getDataEntity().getString(PERIOD_TYPE);
        if (reportType != null) {
            param.setReportType(reportType);
        }
        if (acctOrg != null) {
            // Counts non-empty entries of the comma-separated code list, so "A,,B," counts 2; a
            // list above MAX_ORG_NUM is dropped whole rather than cut, which leaves the org number
            // unset in the saved param.
            long orgSize = Arrays.stream(acctOrg.split(",")).filter(s -> (!s.isEmpty())).count();
            if (orgSize <= MAX_ORG_NUM) {
                param.setOrgNumber(acctOrg);
            }
        }
        if (policy != null) {
            param.setPolicyNumber(policy);
        }
        if (acctSys != null) {
            param.setAccountingSysNumber(acctSys);
        }
        if (consolidScheme != null) {
            param.setConSolidScheme(consolidScheme);
        }
        if (consolidScope != null) {
            param.setConSolidScope(consolidScope);
        }
        if (amountUnit != null) {
            param.setAmountUnitNumber(amountUnit);
        }
        if (currency != null) {
            param.setCurrencyNumber(currency);
        }
        if (cycle != null) {
            param.setCycleId(cycle);
        }
        // The same data source record, found by its fixed number, is read in afterCreateNewData,
        // so storing the JSON on findatasyncparam_tag here is what lets the next opening restore
        // these values.
        DynamicObject dfaDatasource = BusinessDataServiceHelper.loadSingle("dfa_datasource",
                new QFilter[]{new QFilter("number", "=", "SYS_CG-DBMB-001")});
        dfaDatasource.set("findatasyncparam_tag", JSON.toJSON(param));
        // The single record is wrapped into an array because the save call takes an array of
        // objects.
        SaveServiceHelper.save(Collections.singletonList(dfaDatasource).toArray(new DynamicObject[0]));
        // The parent form receives the same JSON value that was just stored.
        this.getView().returnDataToParent(JSON.toJSON(param));
    }

    /**
     * 初始化
     *
     * @param e event
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // Order matters here: the env is set first, combos are filled from it, and only then are
        // saved codes applied to those combos.
        super.afterCreateNewData(e);
        this.getView().getFormShowParameter();
        // 初始化数据源环境
        DynamicObject dataSourceEnv = BusinessDataServiceHelper.loadSingle("dfa_datasource_env",
                new QFilter[]{new QFilter("number", "=", "SYS_GC"),
                        new QFilter("ispreset", "=", "1"),
                        new QFilter("envtype", "=", DataSourceEnvTypeEnum.XK.getEnvType())});
        // initializeComboItems reads srctype from this field, so the env must be set before it
        // runs.
        this.getModel().setValue(DATA_SOURCE_ENV, dataSourceEnv);
        // 初始化ComBoItem
        initializeComboItems();
        // 初始化界面数据，回填上次保存的同步参数
        DynamicObject dfaDatasource = BusinessDataServiceHelper.loadSingle("dfa_datasource",
                new QFilter[]{new QFilter("number", "=", "SYS_CG-DBMB-001")});
        // A blank tag means nothing was saved yet, which takes the else branch with only the two
        // defaults.
        String finDataSynParam = dfaDatasource.getString("findatasyncparam_tag");
        if (StringUtil.isNotBlank(finDataSynParam)) {
            // The stored JSON is mapped back onto DfaSynFinParam, the same type beforeClosed
            // serialized.
            DfaSynFinParam dfaSynFinParam = JSON.parseObject(finDataSynParam, DfaSynFinParam.class);
            if (dfaSynFinParam.getReportType() != null) {
                this.getModel().setValue(REPORT_TYPE, dfaSynFinParam.getReportType());
            }
            if (dfaSynFinParam.getOrgNumber() != null) {
                this.getModel().setValue(ACCT_ORG, dfaSynFinParam.getOrgNumber());
            }
            if (dfaSynFinParam.getPolicyNumber() != null) {
                this.getModel().setValue(ACCT_POLICY, dfaSynFinParam.getPolicyNumber());
            }
            if (dfaSynFinParam.getAccountingSysNumber() != null) {
                this.getModel().setValue(ACCT_SYS, dfaSynFinParam.getAccountingSysNumber());
            }
            // The scheme is applied before the scope, because a scheme change handled in
            // propertyChanged empties the scope field.
            if (dfaSynFinParam.getConSolidScheme() != null) {
                this.getModel().setValue(CONSOLID_SCHEME, dfaSynFinParam.getConSolidScheme());
                // Loading the scope items for the saved scheme puts the saved scope among the
                // combo items before it is set below.
                initializeScopeItems(dfaSynFinParam.getConSolidScheme());
            }
            if (dfaSynFinParam.getConSolidScope() != null) {
                this.getModel().setValue(CONSOLID_SCOPE, dfaSynFinParam.getConSolidScope());
            }
            // Amount unit and currency fall back to fixed defaults when missing, the same values
            // used for a first opening.
            if (dfaSynFinParam.getAmountUnitNumber() != null) {
                this.getModel().setValue(AMOUNT_UNIT, dfaSynFinParam.getAmountUnitNumber());
            } else {
                this.getModel().setValue(AMOUNT_UNIT, "JEDW01_SYS");
            }
            if (dfaSynFinParam.getCurrencyNumber() != null) {
                this.getModel().setValue(CURRENCY, dfaSynFinParam.getCurrencyNumber());
            } else {
                this.getModel().setValue(CURRENCY, "CNY");
            }
            if (dfaSynFinParam.getCycleId() != null) {
                this.getModel().setValue(PERIOD_TYPE, dfaSynFinParam.getCycleId());
            }
        } else {
            // 初始化默认金额单位和币种
            this.getModel().setValue(AMOUNT_UNIT, "JEDW01_SYS");
            this.getModel().setValue(CURRENCY, "CNY");
        }
    }


    /**
     * Rebuilds the policy, system, amount unit, currency, scheme and organization combos from
     * every report-dimension row whose datasrctype equals the srctype of the form's env, and fills
     * the page cache with code-to-name pairs for initParam. DATA_SOURCE_ENV must hold a record. It
     * runs on opening and on each env change; the scope combo is left to initializeScopeItems,
     * which filters by scheme.
     */
    private void initializeComboItems() {
        DynamicObject env = this.getModel().getDataEntity().getDynamicObject(DATA_SOURCE_ENV);
        String srctype = env.getString("srctype");
        // 查询维度表的所有账套、账务政策、账务体系、金额单位、币种
        String fields =  "conschecode,conschename,conscopecode,conscopename,acctsyscode,acctsysname,acctorgcode,acctorgname,acctpolicycode,acctpolicyname,currencycode," +
                "currencyname,amountunitcode,amountunitname";
        // One query feeds all combos; each row yields one pair per dimension, so codes shared by
        // many rows arrive many times and are collected into sets.
        DynamicObjectCollection query = QueryServiceHelper.query(REPORT_DIMENSION, fields,
                new QFilter[]{new QFilter("datasrctype", "=", srctype)});

        // 使用HashSet存储，防止重复数据
        Set<CodeName> acctPolicys = new HashSet<>();
        Set<CodeName> acctSyss = new HashSet<>();
        Set<CodeName> amountUnits = new HashSet<>();
        Set<CodeName> currencys = new HashSet<>();
        Set<CodeName> conSches = new HashSet<>();
        Set<CodeName> conSCope = new HashSet<>();
        Set<CodeName> acctOrgs = new HashSet<>();

        // 遍历查询结果，并将数据添加到相应的集合中
        query.forEach(item -> {
            CodeName acctPolicyTemp = new CodeName(item.getString("acctpolicycode"), item.getString("acctpolicyname"));
            CodeName acctSysTemp = new CodeName(item.getString("acctsyscode"), item.getString("acctsysname"));
            CodeName amountUnitTemp = new CodeName(item.getString("amountunitcode"), item.getString("amountunitname"));
            CodeName currencyTemp = new CodeName(item.getString("currencycode"), item.getString("currencyname"));
            CodeName conScheTemp = new CodeName(item.getString("conschecode"), item.getString("conschename"));
            CodeName conScopeTemp = new CodeName(item.getString("conscopecode"), item.getString("conscopename"));
            CodeName acctOrgTemp = new CodeName(item.getString("acctorgcode"), item.getString("acctorgname"));
            acctPolicys.add(acctPolicyTemp);
            acctSyss.add(acctSysTemp);
            amountUnits.add(amountUnitTemp);
            currencys.add(currencyTemp);
            conSches.add(conScheTemp);
            conSCope.add(conScopeTemp);
            acctOrgs.add(acctOrgTemp);
        });

        // conSCope holds the scopes of every scheme and only feeds the scope names. The scope combo
        // is filled per scheme by initializeScopeItems.
        convertToMapMessage(acctOrgs,conSCope, amountUnits, currencys, acctSyss, acctPolicys);

        // 将Set<CodeName>转换为List<ComboItem>
        List<ComboItem> acctPolicyComboItems = convertToComboItems(acctPolicys);
        List<ComboItem> acctSysComboItems = convertToComboItems(acctSyss);
        List<ComboItem> amountUnitComboItems = convertToComboItems(amountUnits);
        List<ComboItem> currencyComboItems = convertToComboItems(currencys);
        List<ComboItem> conScheComboItems = convertToComboItems(conSches);
        List<ComboItem> acctOrgComboItems = convertToComboItems(acctOrgs);

        // 将ComboItems添加到各自的ComboEdit中
        ComboEdit acctPolicyComboEdit = this.getControl(ACCT_POLICY);
        // Each combo's item list is replaced wholesale, so items of an earlier env do not remain,
        // although their names stay in the page cache.
        acctPolicyComboEdit.setComboItems(acctPolicyComboItems);
        ComboEdit conScheComboEdit = this.getControl(CONSOLID_SCHEME);
        conScheComboEdit.setComboItems(conScheComboItems);
        ComboEdit acctSysComboEdit = this.getControl(ACCT_SYS);
        acctSysComboEdit.setComboItems(acctSysComboItems);
        ComboEdit amountUnitComboEdit = this.getControl(AMOUNT_UNIT);
        amountUnitComboEdit.setComboItems(amountUnitComboItems);
        ComboEdit currencyComboEdit = this.getControl(CURRENCY);
        currencyComboEdit.setComboItems(currencyComboItems);
        ComboEdit acctOrgComboEdit = this.getControl(ACCT_ORG);
        acctOrgComboEdit.setComboItems(acctOrgComboItems);
    }

    // 辅助方法：将Set<CodeName>转换为List<ComboItem>
    private List<ComboItem> convertToComboItems(Set<CodeName> codeNames) {
        List<ComboItem> comboItems = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(codeNames)) {
            codeNames.forEach(codeName -> {
                String code = codeName.getCode();
                String name = codeName.getName();
                if (!StringUtils.isBlank(code) && !StringUtils.isBlank(name)) {
                    ComboItem comboItem = new ComboItem();
                    comboItem.setValue(code);
                    comboItem.setCaption(new LocaleString(name));
                    comboItems.add(comboItem);
                }
            });
        }
        return comboItems;
    }


    /**
     * Keeps code-to-name entries in this page's cache. They are only added or overwritten, so codes
     * from every data source type loaded on this page stay available. initParam reads names from
     * them and falls back to an empty string for an unknown code.
     */
    private void convertToMapMessage(Set<CodeName> orgCodeNameList, Set<CodeName> conScopeCodeNameList, Set<CodeName> amountUnitCodeNameList, Set<CodeName> currencyCodeNameList, Set<CodeName> acctSysCodeNameList, Set<CodeName> policyCodeNameList) {
        // Scheme names are not cached here; initParam looks up only organization, system, policy,
        // scope, amount unit and currency names.
        orgCodeNameList.forEach(o -> {
            getPageCache().put(ACCT_ORG + ":" + o.getCode(), o.getName());
        });
        acctSysCodeNameList.forEach(o -> {
            getPageCache().put(ACCT_SYS + ":" + o.getCode(), o.getName());
        });
        policyCodeNameList.forEach(o -> {
            getPageCache().put(ACCT_POLICY + ":" + o.getCode(), o.getName());
        });
        conScopeCodeNameList.forEach(o -> {
            getPageCache().put(CONSOLID_SCOPE + ":" + o.getCode(), o.getName());
        });
        amountUnitCodeNameList.forEach(o -> {
            getPageCache().put(AMOUNT_UNIT + ":" + o.getCode(), o.getName());
        });
        currencyCodeNameList.forEach(o -> {
            getPageCache().put(CURRENCY + ":" + o.getCode(), o.getName());
        });
    }

    /**
     * 值改变监听
     *
     * @param e event
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        ChangeData[] changeSet = e.getChangeSet();
        // Only the first change entry is read; each branch below handles one field.
        Object newValue = changeSet[0].getNewValue();
        Object oldValue = changeSet[0].getOldValue();
        String name = e.getProperty().getName();
        if (DATA_SOURCE_ENV.equals(name)) {
            // 切换数据源环境时重新初始化下拉项
            initializeComboItems();
        } else if (CONSOLID_SCHEME.equals(name)) {
            // 级联清空合并方案相关的合并范围，并重新筛选合并范围
            getModel().setValue(CONSOLID_SCOPE, "");
            // newValue is the new scheme code, so the scope combo then lists only scopes of that
            // scheme under the current env.
            initializeScopeItems((String) newValue);
        } else if (ACCT_ORG.equals(name)) {
            // 检查核算单位选择上限
            if (newValue == null) {
                return;
            }
            String acctOrg = (String) newValue;
            // Same count as in beforeClosed and click: non-empty entries of the comma-separated
            // list.
            long orgSize = Arrays.stream(acctOrg.split(",")).filter(s -> (!s.isEmpty())).count();
            if (orgSize > MAX_ORG_NUM) {
                getView().showTipNotification(ResManager.loadKDString("一次同步最大支持%1$s个核算组织",
                                "DfaDataSynchronizePlugin_3", "fi-dfa-controller", new Object[]{MAX_ORG_NUM}));
                // beginInit and endInit wrap the restore so setting the old value does not raise
                // propertyChanged again and re-enter this check.
                getModel().beginInit();
                getModel().setValue(ACCT_ORG, oldValue);
                getModel().endInit();
            }
        }
    }


    /**
     * Fills the scope combo with the scopes found on report-dimension rows that match both the
     * current env's srctype and the given scheme code. It is called when the scheme changes and
     * when a saved scheme is restored.
     */
    private void initializeScopeItems(String conScheCode) {
        String fields = "conschecode,conschename,conscopecode,conscopename";
        DynamicObject datasourceEnv = this.getModel().getDataEntity().getDynamicObject(DATA_SOURCE_ENV);
        String datasourceType = datasourceEnv.getString("srctype");
        Set<CodeName> conSCope = new HashSet<>();
        DynamicObjectCollection query = QueryServiceHelper.query(REPORT_DIMENSION, fields,
                new QFilter[]{new QFilter("datasrctype", "=", datasourceType), new QFilter("conschecode", "=", conScheCode)});

        query.forEach(item -> {
            CodeName conScopeTemp = new CodeName(item.getString("conscopecode"), item.getString("conscopename"));
            conSCope.add(conScopeTemp);
        });
        List<ComboItem> conScopeComboItems = convertToComboItems(conSCope);
        ComboEdit conScopeComboEdit = this.getControl(CONSOLID_SCOPE);
        conScopeComboEdit.setComboItems(conScopeComboItems);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

    }

    /**
     * 按钮监听
     *
     * @param evt event
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // 跳转目标表单
        if (ITEM_MAP.equals(key)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId(ITEM_MAPPING_TABLE);
            // Opens the mapping form in a new main tab, so this form stays open beside it.
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(showParameter);
        } else if (SAVE.equals(key)) {
            // The mapping check uses the preset env record found the same way as in
            // afterCreateNewData, not the env chosen on the form; initParam later uses the chosen
            // one.
            DynamicObject dataSourceEnv = BusinessDataServiceHelper.loadSingle("dfa_datasource_env",
                    new QFilter[]{new QFilter("number", "=", "SYS_GC"),
                            new QFilter("ispreset", "=", "1"),
                            new QFilter("envtype", "=", DataSourceEnvTypeEnum.XK.getEnvType())});
            DynamicObject reportItemGroup = QueryServiceHelper.queryOne("dfa_dsenv_rigroup",
                    "datasourcetype, itemgroupcode, itemgroupname",
                    new QFilter[]{new QFilter("datasrcenv", "=", dataSourceEnv.getLong("id"))});
            // A missing group record and a group without a code are treated alike, with the same
            // message and no sync.
            String itemgroupcode = reportItemGroup == null ? null : reportItemGroup.getString("itemgroupcode");
            // The sync needs an item group record with a code, mapping rows for that group and at
            // least one mapped item number. Each missing piece stops here with the same message.
            if (itemgroupcode == null || itemgroupcode.isEmpty()) {
                this.getView().showErrorNotification(ResManager.loadKDString("标准报表项目映射未正确配置，请先配置标准报表项目映射表，再进行数据同步。",
                        "DfaDataSynchronizePlugin_2", "fi-dfa-controller", new Object[0]));
                return;
            }

            DynamicObject[] itemMappingList = BusinessDataServiceHelper.load("dfa_item_mapping", "id,finreportitem.number,itemnumber,itemname",
                    new QFilter[]{
                            new QFilter("itemsgroup.number", "=", itemgroupcode)
                    });
            if (itemMappingList == null || itemMappingList.length == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("标准报表项目映射未正确配置，请先配置标准报表项目映射表，再进行数据同步。",
                        "DfaDataSynchronizePlugin_2", "fi-dfa-controller", new Object[0]));
                return;
            }
            //获取已映射的项目编码
            List<String> itemnumber = Arrays.stream(itemMappingList).map(item -> item.getString("itemnumber")).filter(s -> s != null && !s.isEmpty()).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(itemnumber)) {
                this.getView().showErrorNotification(ResManager.loadKDString("标准报表项目映射未正确配置，请先配置标准报表项目映射表，再进行数据同步。",
                        "DfaDataSynchronizePlugin_2", "fi-dfa-controller", new Object[0]));
                return;
            }

            // The report type decides what one sync unit is: one scheme_scope key for consolidated
            // reports, one organization code each for individual and report types.
            String reportType = (String) getModel().getValue(REPORT_TYPE);
            List<String> ipoOrgNumbers = new LinkedList<>();
            // 合并报表按合并方案与合并范围组合
            if (FinReportType.MERGE.getValue().equals(reportType)) {
                String consolidscheme = (String) getModel().getValue(CONSOLID_SCHEME);
                String consolidScope = (String) getModel().getValue(CONSOLID_SCOPE);
                // For scheme S and scope C the single key is S_C; initParam stores it as the param
                // number.
                ipoOrgNumbers.add(consolidscheme + "_" + consolidScope);
                //个别报表、报表表按核算组织
            } else if (FinReportType.INDIVIDUAL.getValue().equals(reportType) || FinReportType.REPORT.getValue().equals(reportType)) {
                List<String> orgs = Arrays.stream(((String) getModel().getValue(ACCT_ORG)).split(","))
                        .filter(s -> (!s.isEmpty())).collect(Collectors.toList());
                // The limit is checked again on OK, and exceeding it stops the whole sync before
                // any param is built.
                if (orgs.size() > MAX_ORG_NUM) {
                    getView().showTipNotification(ResManager.loadKDString("一次同步最大支持%1$s个核算组织",
                            "DfaDataSynchronizePlugin_3", "fi-dfa-controller", new Object[]{MAX_ORG_NUM}));
                    return;
                }
                ipoOrgNumbers.addAll(orgs);
            }

            // For a report type that matches neither branch the unit list stays empty, so no
            // params are built and an immediate sync reports zero periods.
            Boolean isTimingSync = (Boolean) this.getModel().getValue(IS_TIME_SYNC);
            if (isTimingSync) {
                // 定时任务初始化参数
                Map<String, Object> paramMap = new HashMap<>(16);
                Map<String, RptItemParam> params = new HashMap<>(16);
                for (String ipoOrgNumber : ipoOrgNumbers) {
                    RptItemParam rptItemParam = this.initParam(ipoOrgNumber);
                    params.put(ipoOrgNumber, rptItemParam);
                }
                paramMap.put("params", params);

                // 创建定时任务
                JobDispatcherProxy proxy = new JobDispatcherProxy();
                JobInfo jobInfo = new JobInfo();
                jobInfo.setNumber("dfa_pull_FinData");
                jobInfo.setName("dfa_pull_FinData_task");
                jobInfo.setJobType(JobType.BIZ);
                jobInfo.setParams(paramMap);
                jobInfo.setAppId("dfa");
                jobInfo.setTaskClassname(ThreeFiReportDataTimingHelper.class.getName());
                jobInfo.setEnable(true);
                jobInfo.setRunByUserId(0L);
                String jobId = proxy.createJob(jobInfo);

                PlanInfo planInfo = new PlanInfo();
                planInfo.setJobId(jobId);
                planInfo.setName("dfa_fin_data_sync_plan");
                planInfo.setNumber("dfa_fin_data_sync_" + jobId);
                // The start time keeps the current year and month and takes the chosen day and
                // time of day.
                Calendar startTime = Calendar.getInstance();

                int currentYear = startTime.get(Calendar.YEAR);
                int currentMonth = startTime.get(Calendar.MONTH);
                String day = (String) getModel().getValue(SYNC_DAY);
                Integer time = (Integer) getModel().getValue(SYNC_TIME);
                // time is seconds after midnight: 30600 gives 30600 / 3600 = 8 hours with 1800
                // left, so 30 minutes and 0 seconds.
                int hours = time / 3600;
                int remainingSeconds = time % 3600;
                int minutes = remainingSeconds / 60;
                int seconds = remainingSeconds % 60;
                // day must parse as an integer, or parseInt throws NumberFormatException before
                // any plan is created.
                startTime.set(currentYear, currentMonth, Integer.parseInt(day), hours, minutes, seconds);
                planInfo.setStartTime(startTime);
                Calendar endTime = Calendar.getInstance();
                endTime.set(2049, Calendar.DECEMBER, 31, 0, 0, 0);
                planInfo.setEndTime(endTime);
                // Cron fields are seconds, minutes, hours, day of month, any month and no specific
                // weekday; with the example above and day 15 the expression is "0 30 8 15 * ?", a
                // run on day 15 of each month.
                String cronExpression = String.format("%d %d %d %s * ?", seconds, minutes, hours, day);
                planInfo.setRepeatMode(RepeatModeEnum.NONE);
                planInfo.setCronExpression(cronExpression);
                planInfo.setEnable(true);
                proxy.createPlan(planInfo);
                this.getView().showSuccessNotification(ResManager.loadKDString("定时任务创建成功！",
						"DfaDataSynchronizePlugin_0", "fi-dfa-controller", new Object[0]));
            } else {
                // Messages from every unit are gathered and shown in one dialog after the loop.
                List<String> allErrMsgs = new ArrayList<>(16);
                List<RptItemParam> allRptItemParams = new ArrayList<>(16);
                for (String ipoOrgNumber : ipoOrgNumbers) {
                    //获取参数
                    RptItemParam rptItemParam = this.initParam(ipoOrgNumber);
                    //拉取数据
                    DynamicObject[] dynamicObjects = new ThreeFinReportDataHandler(ipoOrgNumber).mappingAll(rptItemParam);
                    //收集拉取数据后的提示信息
                    List<String> errMags = new ArrayList<>(16);
                    //获取失败的期间
                    List<String> errorPeriods = rptItemParam.getErrorPeriods();
                    // The error periods and the error message are read from the param after
                    // mappingAll has run with it.
                    if (!errorPeriods.isEmpty()) {
                        // Arguments are the unit's cached name, its number and the list of failed
                        // periods.
                        errMags.add(String.format(ResManager.loadKDString("名称为%1$s编制组织为%2$s的 %3$s 期间同步失败！",
                                "DfaDataSynchronizePlugin_1", "fi-dfa-controller", new Object[0]),
                                rptItemParam.getName(), rptItemParam.getNumber(), errorPeriods));
                    }
                    //获取报错信息
                    String errorMsg = rptItemParam.getErrorMsg();
                    if (StringUtils.isNotEmpty(errorMsg)) {
                        errMags.add(errorMsg);
                    }
                    //重复数据报错信息
                    if (dynamicObjects != null) {
                        // Each returned object is reported as duplicate data that blocks the sync
                        // for its report type name, organization, year, period and cycle title.
                        for (DynamicObject object : dynamicObjects) {
                            errMags.add(String.format(ResManager.loadKDString("财务报表列表  名称为%1$s编制组织为%2$s的%3$s年%4$s期的%5$s，同步不成功，请先删除重复数据后再同步！",
                                    "IntegratedDataPlugin_0", "ipo_base_formplugin", new Object[0]),
                                    object.getString("fin_report_type.name"), object.getString("ipoorg.number"),
                                    object.getString("year"), object.getString("period"),
                                    ReportItemGetDataCycle.getByValue(object.getString("cycle")).getTitle()));
                        }
                    }
                    if (!errMags.isEmpty()) {
                        allErrMsgs.addAll(errMags);
                    }
                    // Every param is kept, failed or not, because showMags totals periods over all
                    // of them.
                    allRptItemParams.add(rptItemParam);
                }
                showMags(allErrMsgs, allRptItemParams);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if (args.getOperationResult().isSuccess() && SAVE.equals(args.getOperateKey())) {
        }
    }

    /**
     * Sums the periods asked for and the periods failed over all params: 12 asked and 2 failed
     * show 10 succeeded and 2 failed, with the collected messages one per line as the detail. It
     * needs each param's period list set, which initParam does only for an immediate sync.
     */
    private void showMags(List<String> allErrMsgs, List<RptItemParam> allRptItemParams) {
        int totalPeriods = 0;
        int totalErrors = 0;
        //统计失败个数
        for (RptItemParam param : allRptItemParams) {
            totalPeriods += param.getIpoPeriod().size();
            totalErrors += param.getErrorPeriods().size();
        }
        // 输出同步结果
        String message = String.format(ResManager.loadKDString("同步成功%1$s个期间数据，%2$s个期间不成功，详情如下：",
                "IntegratedDataPlugin_1", "ipo_base_formplugin", new Object[0]),
                totalPeriods - totalErrors, totalErrors);
        String detail = String.join("\n", allErrMsgs);
        this.getView().showMessage(message, detail, MessageTypes.Default);
    }

    /**
     * Builds one RptItemParam for a unit number from the form's current values, with names taken
     * from the page cache and an empty string for an unknown code. It loads the report-dimension
     * rows that match the unit, report type, period type, currency and amount unit, newest period
     * first. For an immediate sync it keeps the distinct periods that fall inside the chosen date
     * range. The chosen env needs an item group record.
     */
    private RptItemParam initParam(String ipoNumber) {
        RptItemParam param = new RptItemParam();
        String acctPolicyNumber = (String) this.getModel().getValue(ACCT_POLICY);
        String acctSysNumber = (String) this.getModel().getValue(ACCT_SYS);
        String cycle = (String) this.getModel().getValue(PERIOD_TYPE);
        param.setCycleId(ReportItemGetDataCycle.getByValue(cycle));
        DynamicObject datasourceEnv = this.getModel().getDataEntity().getDynamicObject(DATA_SOURCE_ENV);
        String datasourceType = datasourceEnv.getString("srctype");
        //设置数据源类型
        param.setDatasource(datasourceType);

        // The item group is looked up by the id of the env chosen on the form.
        DynamicObject ds_reportItemGroup = QueryServiceHelper.queryOne("dfa_dsenv_rigroup",
                "datasourcetype, itemgroupcode, itemgroupname",
                new QFilter[]{new QFilter("datasrcenv", "=", datasourceEnv.getLong("id"))});
        param.setItemGroup(ds_reportItemGroup.getString("itemgroupcode"));
        String reportType = (String) this.getModel().getValue(REPORT_TYPE);
        param.setReportType(reportType);
        String currency = (String) this.getModel().getValue(CURRENCY);
        param.setCurrencyNumber(currency);
        param.setCurrencyName(Objects.toString(getPageCache().get(CURRENCY + ":" + currency), ""));
        String amountUnit = (String) this.getModel().getValue(AMOUNT_UNIT);
        param.setAmountUnitNumber(amountUnit);
        param.setAmountUnitName(Objects.toString(getPageCache().get(AMOUNT_UNIT + ":" + amountUnit), ""));
        // Translates the period type combo value into the periodtype text stored on dimension
        // rows; a value outside these four maps to null.
        Map<String, String> periodTypeMappingMap = new HashMap<>(16);
        periodTypeMappingMap.put(ReportItemGetDataCycle.MONTH.getSelectValue(), "MONTHLY");
        periodTypeMappingMap.put(ReportItemGetDataCycle.QUARTER.getSelectValue(), "QUARTERLY");
        periodTypeMappingMap.put(ReportItemGetDataCycle.HALF_YEAR.getSelectValue(), "SEMI_ANNUAL");
        periodTypeMappingMap.put(ReportItemGetDataCycle.YEAR.getSelectValue(), "ANNUAL");
        DynamicObject[] dimensionPeriods;
        // Consolidated units filter dimension rows by scheme and scope with the consolidated
        // report type; other units filter by accounting system, organization and policy, with
        // INDIVIDUAL mapped to the individual report type and any other type to REPORT.
        if (FinReportType.MERGE.getValue().equals(reportType)) {
            // 设置合并范围相关的参数
            param.setNumber(ipoNumber);
            String consolidScope = (String) this.getModel().getValue(CONSOLID_SCOPE);
            String consolidSche = (String) this.getModel().getValue(CONSOLID_SCHEME);
            param.setConSolidScheme(consolidSche);
            param.setConSolidScope(consolidScope);
            // The display name is the scope's name, because the unit number here is the
            // scheme_scope key, not a code from the cache.
            param.setName(Objects.toString(getPageCache().get(CONSOLID_SCOPE + ":" + consolidScope), ""));

            // 合并范围配置对应期间
            dimensionPeriods = BusinessDataServiceHelper.load(REPORT_DIMENSION,
                    "period", new QFilter[]{
                            new QFilter("conschecode", "=", consolidSche),
                            new QFilter("conscopecode", "=", consolidScope),
                            new QFilter("reporttype", "=", FiReportTypeEnum.CONSOLIDATED_REPORT.getValue()),
                            new QFilter("periodtype", "=", periodTypeMappingMap.get(cycle)),
                            new QFilter("currencycode", "=", currency),
                            new QFilter("amountunitcode", "=", amountUnit)
                    }, "period desc");
        } else {
            param.setNumber(ipoNumber);
            // Names come from the acctorg, acctpolicy and acctsys cache keys filled by
            // convertToMapMessage.
            param.setName(Objects.toString(getPageCache().get(ACCT_ORG + ":" + ipoNumber), ""));
            param.setPolicyNumber(acctPolicyNumber);
            param.setPolicyName(Objects.toString(getPageCache().get(ACCT_POLICY + ":" + acctPolicyNumber), ""));
            param.setAccountingSysNumber(acctSysNumber);
            param.setAccountingSysName(Objects.toString(getPageCache().get(ACCT_SYS + ":" + acctSysNumber), ""));

            // 核算组织配置对应期间
            dimensionPeriods = BusinessDataServiceHelper.load(REPORT_DIMENSION,
                    "period", new QFilter[]{
                            new QFilter("acctsyscode", "=", acctSysNumber),
                            new QFilter("acctorgcode", "=", ipoNumber),
                            new QFilter("acctpolicycode", "=", acctPolicyNumber),
                            new QFilter("reporttype", "=", FinReportType.INDIVIDUAL.getValue().equals(reportType) ? FiReportTypeEnum.INDIVIDUAL_REPORT.getValue() : FiReportTypeEnum.REPORT.getValue()),
                            new QFilter("periodtype", "=", periodTypeMappingMap.get(cycle)),
                            new QFilter("currencycode", "=", currency),
                            new QFilter("amountunitcode", "=", amountUnit)
                    }, "period desc");
        }

        // A scheduled job's param never receives this list; it is set only when isTimingSync is
        // false.
        List<String> ipoPeriods = new LinkedList<>();
        Boolean isTimingSync = (Boolean) this.getModel().getValue(IS_TIME_SYNC);
        if (!isTimingSync) {
            // 设置期间相关的参数
            Date startDate = (Date) this.getModel().getValue(SYNC_DATE_RANGE_START);
            Date endDate = (Date) this.getModel().getValue(SYNC_DATE_RANGE_END);
            // Rows come sorted by period descending, so ipoPeriods keeps that order; periodSet
            // removes repeats, since many dimension rows can share one period.
            Set<String> periodSet = new HashSet<>(16);
            for (DynamicObject dimensionPeriod : dimensionPeriods) {
                String period = dimensionPeriod.getString("period");
                // add returns false for a period already seen, so the range test runs once per
                // distinct period.
                if (periodSet.add(period) && judgePeriodRange(startDate, endDate, ReportItemGetDataCycle.getByValue(cycle), period)) {
                    ipoPeriods.add(period);
                }
            }
            param.setIpoPeriod(ipoPeriods);
        }
        return param;
    }

    /**
     * 判断是否在目标日期内,需要根据日期区间计算出期间来
     */
    private static boolean judgePeriodRange(Date formattedStartDate, Date formattedEndDate, ReportItemGetDataCycle cycle,
                                          String ipoPeriod) {
        // 使用DateTimeFormatter指定输入的日期格式解析器
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
        // 解析日期字符串为YearMonth对象
        YearMonth yearMonth = YearMonth.parse(ipoPeriod, formatter);
        // 获取年份和月份
        int year = yearMonth.getYear();
        // Period strings must be in yyyy-MM form; anything else makes YearMonth.parse throw
        // DateTimeParseException, which ends the loop in initParam.
        int period = yearMonth.getMonthValue();
        // The cycle turns the year and month into a date string, which DateUtil parses for
        // comparison.
        Date date = DateUtil.strToDate(cycle.getDate(year, period));
        // Both bounds are inclusive: a period whose date equals the start or end date is kept.
        return (date.compareTo(formattedStartDate) >= 0 && date.compareTo(formattedEndDate) <= 0);
    }

}
