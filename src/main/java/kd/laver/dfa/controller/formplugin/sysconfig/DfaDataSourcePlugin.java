/*
 * Drives a financial-report data source settings form, switching its tabs by data source type and
 * keeping each tab's entry rows in step with stored report data. For types CWBB and KMYEB only the
 * data source info tab shows, and for DBMB only the company and default query parameter tabs show;
 * the hidden tabs' entries are emptied. Company rows get their sync operation toggled and their
 * latest report period filled in, and default query parameter rows are matched against the
 * distinct compiling organizations found in dfa_fin_report. Child forms for import, query
 * parameter config and data sync are opened with a close callback keyed by their form id, and
 * closedCallBack writes what they return back into the model. Saving goes through a check of every
 * organization row, which may ask for confirmation before customSave runs the entity's save
 * operation.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;
import kd.laver.dfa.erp.common.dto.QueryParamConfig;

import org.apache.commons.collections.MapUtils;

/**
 * 财报数据源
 */
public class DfaDataSourcePlugin extends AbstractFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {

    private static final Log logger = LogFactory.getLog(DfaDataSourcePlugin.class);

    private static final String COMPANY_DATA_INFO_TAB = "companydatainfo";
    private static final String COMPANY_DATA_INFO_ENTRY = "cpdatainfo_entry";
    private static final String BUSSINESS_TEMPLATE_NUM = "tempnum";
    private static final String BUSSINESS_TEMPLATE_NAME = "tempname";
    private static final String LASTE_PERIOD = "latestperiod";
    private static final String OPERATION_COLUMN = "operationcolumnap";
    private static final String DATA_SYNCHRONIZE = "datasynchronize";
    private static final String IMPORT = "import";
    private static final String VIEW = "viewlist";
    private static final String IMPORT_FIN_REPORT_DATA = "import_fin_report_data";
    private static final String VIEW_FIN_REPORT = "view_fin_report";

    private static final String DEFAULT_QUERY_PARAM_TAB = "defaultqueryparam";
    private static final String DEFAULT_QUERY_PARAM_ENTRY = "defaultparamentry";
    private static final String QUERY_PARAM_CONFIG_PROXY = "queryparamconfig_proxy";
    private static final String QUERY_PARAM_CONFIG_TAG = "queryparamconfig_tag";
    private static final String IPO_ORG_NUM = "ipoorg_number";

    private static final String REFRESH = "refresh";
    private static final String IPO_ORG = "ipoorg";
    private static final String INDUSTRY = "industry";
    private static final String REPORT_TYPE = "reporttype";
    private static final String ACCT_POLICY = "acctpolicy";
    private static final String ACCT_SYS = "acctsys";
    private static final String CURRENCY = "currency";
    private static final String AMOUNT_UNIT = "amountunit";
    private static final String DATA_SOURCE_INFO_TAB = "datasourceinfo";
    private static final String DATA_SOURCE_INFO_ENTRY = "datasource_info_entry";

    private static final String INTRODUCTION = "introduction";
    private static final String API = "api";
    private static final String API_NAME = "apiname";
    private static final String API_HTTP_METHOD = "httpmethod";
    private static final String API_URL = "apiurl";
    private static final String DIMENSION_UPDATE_TIME = "dimensionupdatetime";
    private static final String SAVE = "save";
    private static final String BATCH_FILL_ENTRY = "batchfillentry";
    private static final String MODIFY = "bar_modify";
    private static final String DATA_SOURCE_TYPE = "datasourcetype";
    /**
     * Used in three ways: as the template number a company row must hold to get sync, import and
     * view, as the entity queried for organizations, and as the bill form id of the opened list.
     */
    private static final String FIN_REPORT = "dfa_fin_report";
    /**
     * These form ids double as close callback action ids, so closedCallBack tells the closed child
     * form apart by comparing against them.
     */
    private static final String FIN_DATA_IMPORT = "dfa_fin_data_import";
    private static final String QUERY_PARAM_CONFIG = "dfa_query_param_config";

    private static final String INTEGRATED_DATA = "dfa_datasynchronize";
    private static final String IS_PRESET = "ispreset";
    private static final String DATA_SOURCE_ENV = "datasource_env";
    private static final String NUMBER = "number";
    private static final String NAME = "name";
    private static final String DESC = "desc";
    /**
     * Loaded once when the class is initialized and shown by showWarningMessage when some
     * organization row has no usable query parameter config.
     */
    private static final String WARNING_MESSAGE = ResManager.loadKDString("默认查询参数中存在未配置的公司，会导致对标分析时无法选择该公司。是否继续？", "DfaDataSourcePlugin_1", "fi-dfa-formplugin", new Object[0]);
    private static final String WARNING = "warning";
    /**
     * Marker text written into the proxy cell once a config comes back from the dialog; save,
     * batch fill and the config dialog all compare the cell against this loaded string to decide
     * whether a row counts as configured.
     */
    private static final String HASCONFIG = ResManager.loadKDString("已配置", "DfaDataSourcePlugin_2", "fi-dfa-formplugin", new Object[0]);

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void registerListener(EventObject e) {
        // Clicks on these controls reach click, and item clicks on both toolbars reach itemClick,
        // where save and batch fill are handled.
        this.addClickListeners(QUERY_PARAM_CONFIG_PROXY, DIMENSION_UPDATE_TIME, INTRODUCTION, SAVE);
        this.addItemClickListeners("tbmain", "advcontoolbarap");

        // Hyperlink clicks from all three grids share one handler, hyperLinkClick, which
        // dispatches on the field name rather than the grid.
        EntryGrid companyEntryGrid = this.getView().getControl(COMPANY_DATA_INFO_ENTRY);
        companyEntryGrid.addHyperClickListener(this);

        EntryGrid dataSourceInfoEntryGrid = this.getView().getControl(DATA_SOURCE_INFO_ENTRY);
        dataSourceInfoEntryGrid.addHyperClickListener(this);

        EntryGrid defaultQueryParamEntryGrid = this.getView().getControl(DEFAULT_QUERY_PARAM_ENTRY);
        defaultQueryParamEntryGrid.addHyperClickListener(this);

        // Only the environment field gets the F7 listener, and beforeF7Select also checks the key
        // before changing the list parameter.
        BasedataEdit envFieldEdit = getView().getControl(DATA_SOURCE_ENV);
        envFieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        // Locking runs before the tab setup, and the tab setup may delete entries and recompute
        // company and organization rows before the update time is read.
        initializeEditable();

        // 初始化TAB
        initializeTab();

        // 初始化维度数据更新时间
        initializeLastUpdateTime();
    }

    private void initializeEditable() {
        // A preset record keeps its environment, type, number, name and preset flag fixed, and its
        // company entry and the add and delete entry buttons are disabled.
        boolean isPreset = getModel().getDataEntity().getBoolean(IS_PRESET);
        if (isPreset) {
            // 预置数据，下述字段设置为不可编辑
            getView().setEnable(false, DATA_SOURCE_ENV, DATA_SOURCE_TYPE, NUMBER, NAME, IS_PRESET, COMPANY_DATA_INFO_ENTRY, "deletecpentry",
                    "addcpentry", "deletedsentry", "adddsentry");
        }
    }

    private void initializeTab() {
        // Only the three known type codes change anything; any other value leaves tab visibility
        // and entries as they are.
        String dataSource = (String) this.getModel().getValue(DATA_SOURCE_TYPE);
        if (dataSource.equals("CWBB") || dataSource.equals("KMYEB")) {
            this.getView().setVisible(false, new String[]{COMPANY_DATA_INFO_TAB, DEFAULT_QUERY_PARAM_TAB});
            // Switching to CWBB or KMYEB wipes every row in both company and default query
            // parameter entries, so those rows are gone from the model, not just hidden.
            this.getModel().deleteEntryData(COMPANY_DATA_INFO_ENTRY);
            this.getModel().deleteEntryData(DEFAULT_QUERY_PARAM_ENTRY);
            this.getView().setVisible(true, new String[]{DATA_SOURCE_INFO_TAB});
        } else if (dataSource.equals("DBMB")) {
            this.getView().setVisible(false, new String[]{DATA_SOURCE_INFO_TAB});
            // Switching to DBMB wipes the data source info rows, then refreshes both visible
            // entries from stored data.
            this.getModel().deleteEntryData(DATA_SOURCE_INFO_ENTRY);
            this.getView().setVisible(true, new String[]{COMPANY_DATA_INFO_TAB, DEFAULT_QUERY_PARAM_TAB});
            initializeCompanyEnrty();
            initializeDefaultQueryParamEntry();
        }
    }

    private void initializeCompanyEnrty() {
        // Re-run whenever a template number changes, so every company row is recomputed, not only
        // the edited one.
        DynamicObjectCollection companyRows = this.getModel().getEntryEntity(COMPANY_DATA_INFO_ENTRY);
        int rowCount = companyRows.getRowCount();
        if (rowCount == 0) {
            return;
        }

        EntryGrid grid = this.getControl(COMPANY_DATA_INFO_ENTRY);
        companyRows.forEach(row -> {
            // seq is 1-based while grid and model indexes are 0-based, so a row with seq 3 is
            // addressed at index 2.
            int index = row.getInt("seq") - 1;
            String tempNum = row.getString(BUSSINESS_TEMPLATE_NUM);
            if (StringUtil.isBlank(tempNum)) {
                return;
            }

            // Only a row whose template is dfa_fin_report shows the data sync item in its
            // operation column; every other non-blank template hides it.
            if (!FIN_REPORT.equals(tempNum)) {
                grid.hideOperateItems(OPERATION_COLUMN, index, Collections.singletonList(DATA_SYNCHRONIZE));
            } else {
                grid.showOperateItems(OPERATION_COLUMN, index, Collections.singletonList(DATA_SYNCHRONIZE));
            }

            // Issues one query per non-blank row against the entity named by that row's template.
            String lastePeriod = getLastePeriod(tempNum);
            if (StringUtil.isNotBlank(lastePeriod)) {
                // A blank result leaves any existing latest period in the row untouched.
                this.getModel().setValue(LASTE_PERIOD, lastePeriod, index);
            }
        });
    }

    private String getLastePeriod(String tempNum) {
        try {
            // Loads at most one record of the entity named by tempNum, sorted by report_date
            // descending, so the one returned holds the newest report date.
            DynamicObject[] dynamicObjects =
                    BusinessDataServiceHelper.load(tempNum, "report_date", new QFilter[]{}, "report_date desc", 1);
            if (dynamicObjects == null || dynamicObjects.length == 0) {
                return "";
            }
            DynamicObject finReportObj = dynamicObjects[0];
            return DateUtil.format(finReportObj.getDate("report_date"), "yyyy-MM-dd");
        } catch (Exception e) {
            logger.error("获取最新期数失败", e);
            return "";
        }
    }

    private void initializeDefaultQueryParamEntry() {
        DynamicObjectCollection defaultQueryParamRows = this.getModel().getEntryEntity(DEFAULT_QUERY_PARAM_ENTRY);
        // Selects the compiling organization's name and number through the ipoorg reference,
        // giving "ipoorg.name,ipoorg.number".
        String fields = IPO_ORG + ".name," + IPO_ORG + ".number";
        DynamicObjectCollection query = QueryServiceHelper.query(FIN_REPORT, fields, new QFilter[0]);
        // Many reports share one organization, so the set collapses repeats as far as CodeName's
        // equals and hashCode treat them as equal.
        Set<CodeName> ipoOrgCodeNames = new HashSet<>(16);
        query.forEach(item -> {
            CodeName codeName = new CodeName(item.getString(IPO_ORG + ".number"), item.getString(IPO_ORG + ".name"));
            ipoOrgCodeNames.add(codeName);
        });
        // With no reports at all, every existing organization row is removed and the notification
        // reports zero new organizations.
        if (ipoOrgCodeNames.isEmpty()) {
            if (defaultQueryParamRows != null && !defaultQueryParamRows.isEmpty()) {
                this.getModel().deleteEntryData(DEFAULT_QUERY_PARAM_ENTRY);
            }
            logger.info("initializeDefaultQueryParamEntry:未找到 dfa_rpt_fin_report 对应的报表IPOORG数据");
            this.getView()
                    .showSuccessNotification(ResManager.loadKDString("已刷新“财务报表”数据中的编制组织。其中新增组织%1$s个", "DfaDataSourcePlugin_0", "fi-dfa-controller",
                            new Object[]{0}));
            return;
        }
        // Rows with a blank organization number, or whose number and name pair is not in the set,
        // are queued for deletion; each matched pair is removed from the set so that only
        // organizations still lacking a row remain in it.
        ArrayList<Integer> needDeleteRowIndex = new ArrayList<>(16);
        defaultQueryParamRows.forEach(row -> {
            if (StringUtil.isBlank(row.getString(IPO_ORG_NUM))) {
                needDeleteRowIndex.add(row.getInt("seq") - 1);
                return;
            }
            // The row's IPO_ORG cell holds the organization name as text, so the pair compared
            // here is number plus name, matching how the set was built.
            CodeName codeName = new CodeName(row.getString(IPO_ORG_NUM), row.getString(IPO_ORG));
            if (!ipoOrgCodeNames.contains(codeName)) {
                needDeleteRowIndex.add(row.getInt("seq") - 1);
            } else {
                ipoOrgCodeNames.remove(codeName);
            }
        });
        // Deleting once after the loop keeps the seq-derived indexes valid while the rows are
        // still being walked. Example: reports give {A, B, C} and rows are [A, X, blank]; indexes
        // 1 and 2 are deleted, A stays, and {B, C} remain for appending.
        if (!needDeleteRowIndex.isEmpty()) {
            this.getModel().deleteEntryRows(DEFAULT_QUERY_PARAM_ENTRY,
                    needDeleteRowIndex.stream().mapToInt(Integer::intValue).toArray());
        }
        // Counted after the deletion, so new rows start right after the surviving ones; in the
        // example above B and C go to indexes 1 and 2 and the notification reports 2.
        int rowCount = this.getModel().getEntryRowCount(DEFAULT_QUERY_PARAM_ENTRY);
        int currentRowIndex = rowCount;
        for (CodeName codeName : ipoOrgCodeNames) {
            // Each new row is appended at currentRowIndex and then filled at that same index,
            // which holds because rows are only ever added at the end.
            this.getModel().appendEntryRow(DEFAULT_QUERY_PARAM_ENTRY, currentRowIndex, 1);
            this.getModel().setValue(IPO_ORG_NUM, codeName.getCode(), currentRowIndex);
            this.getModel().setValue(IPO_ORG, codeName.getName(), currentRowIndex);
            currentRowIndex++;
        }
        this.getView()
                .showSuccessNotification(ResManager.loadKDString("已刷新“财务报表”数据中的编制组织。其中新增组织%1$s个", "DfaDataSourcePlugin_0", "fi-dfa-controller",
                        new Object[]{ipoOrgCodeNames.size()}));
    }

    private void initializeLastUpdateTime() {
        // The schedule is looked up by a fixed number; without it the update time field keeps
        // whatever value it has.
        String schedulePlanId = getSchedulePlanId();
        if (StringUtil.isBlank(schedulePlanId)) {
            logger.info("未找到 dfa_rpt_dimension_update_plan_SKDP_S 对应的报表维度发生数据计划");
            return;
        }

        // Takes only the most recently ended completed task of that schedule for the dfa app.
        DynamicObject[] taskLogObjs = BusinessDataServiceHelper.load("sch_task", "endtime",
                new QFilter[]{new QFilter("schedule", "=", schedulePlanId), new QFilter("appid", "=", "dfa"),
                        new QFilter("status", "=", "COMPLETED")}, "endtime desc", 1);
        // The load is limited to one record, so a length other than one means no completed run was
        // found and the field is not set.
        if (taskLogObjs.length == 1) {
            DynamicObject taskLogObj = taskLogObjs[0];
            String endTime = taskLogObj.getString("endtime");
            // Drops the fractional seconds, so an end time text such as 12:00:00.5 is shown as
            // 12:00:00.
            if (endTime != null && endTime.contains(".")) {
                endTime = endTime.substring(0, endTime.indexOf('.'));
            }
            this.getModel().setValue(DIMENSION_UPDATE_TIME, endTime);
        } else {
            logger.info("调度计划日志查询失败");
        }
    }

    private String getSchedulePlanId() {
        // Returns the plan id as text, or an empty string when no plan has that number; both
        // callers treat a blank result as not found.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("sch_schedule", "id",
                new QFilter[]{new QFilter("number", "=", "dfa_rpt_dimension_update_plan_SKDP_S")});
        if (dynamicObject == null) {
            logger.info("未找到 dfa_rpt_dimension_update_plan_SKDP_S 对应的报表维度发生数据计划");
            return "";
        }
        return dynamicObject.getString("id");
    }

    /**
     * 数据源环境F7不限定只显示已审核的数据
     *
     * @param evt F7选择事件
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        Control sourceCtl = (Control) evt.getSource();
        String key = sourceCtl.getKey();
        if (DATA_SOURCE_ENV.equals(key)) {
            // The cast assumes the F7 opens a list, which is what the environment field's F7
            // shows.
            ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
            showParameter.setShowApproved(false);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // On modify, the environment, type, number, name, preset flag and both template columns
        // are disabled before the operation itself runs.
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if (operateKey.equals(MODIFY)) {
            this.getView().setEnable(false, new String[]{DATA_SOURCE_ENV, DATA_SOURCE_TYPE, NUMBER, NAME, IS_PRESET, BUSSINESS_TEMPLATE_NAME,
                    BUSSINESS_TEMPLATE_NUM, BUSSINESS_TEMPLATE_NAME});
        }
    }

    private void showWarningMessage() {
        // The WARNING callback id is what lets confirmCallBack tell this confirmation apart from
        // any other.
        this.getView().showConfirm(WARNING_MESSAGE, MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener(WARNING, this));
    }

    /**
     * 确认提示窗口的回调方法
     *
     * @param messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (WARNING.equals(callBackId)) {
            // Only a Yes result saves; any other answer leaves the data unsaved with no further
            // message.
            if (MessageBoxResult.Yes == result) {
                customSave();
            }
        }
    }

    private OperationResult invokeOperationService(String entityNumber, String operKey, DynamicObject[] args) {
        // Looks up the operation metadata registered for the entity and key, and executes it by
        // the type read from that metadata with default options.
        Map<String, Object> op = EntityMetadataCache.getProvider().getDataEntityOperate(entityNumber, operKey);
        String type = (String) op.get("type");
        return OperationServiceHelper.executeOperate(type, entityNumber, args, OperateOption.create());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        afterDoOperationEventArgs.getSource();

        // The sync, import and view operations all act on the company row currently selected, and
        // a missing row or blank template only shows a prompt.
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (DATA_SYNCHRONIZE.equals(operateKey) || IMPORT.equals(operateKey) || "viewlist".equals(operateKey)) {
            int row = this.getModel().getEntryCurrentRowIndex(COMPANY_DATA_INFO_ENTRY);
            DynamicObject companyEntryRowDyo = this.getModel().getEntryRowEntity(COMPANY_DATA_INFO_ENTRY, row);
            if (companyEntryRowDyo == null || StringUtil.isBlank(companyEntryRowDyo.getString(BUSSINESS_TEMPLATE_NUM))) {
                this.getView().
                        showMessage(ResManager.loadKDString("请先输入业务模板编码信息。", "DfaDataSourcePlugin_7", "fi-ai-formplugin", new Object[0]));
                return;
            }
            String tempNum = companyEntryRowDyo.getString(BUSSINESS_TEMPLATE_NUM);
            if (operateKey.equals(DATA_SYNCHRONIZE)) {
                // The environment's id is passed only when an environment is selected.
                DynamicObject dataSourceEnv = (DynamicObject) this.getModel().getValue(DATA_SOURCE_ENV);
                // Besides the optional environment id, the last value saved in
                // findatasyncparam_tag is passed in; closedCallBack stores what the sync form
                // returns back into that field.
                Map<String, Object> params = new HashMap<>(16);
                if (dataSourceEnv != null) {
                    params.put("dataSourceEnvId", dataSourceEnv.getLong("id"));
                }
                params.put("findatasyncparam", this.getModel().getValue("findatasyncparam_tag"));
                this.showNewForm(INTEGRATED_DATA, ShowType.Modal, params);
            } else if (operateKey.equals(IMPORT)) {

                // Import opens only for the dfa_fin_report template; any other template makes the
                // import operation do nothing here.
                if (FIN_REPORT.equals(tempNum)) {
                    showNewForm(FIN_DATA_IMPORT, ShowType.Modal, null);
                }
            } else if (operateKey.equals("viewlist")) {
                dealViewClick();
            }
        }
    }

    private void showNewForm(String formId, ShowType showType, Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(showType);
        parameter.setFormId(formId);
        // Custom parameters are set only when the map has entries, so a null or empty map opens
        // the form without any.
        if (MapUtils.isNotEmpty(params)) {
            parameter.setCustomParams(params);
        }
        // The action id equals the form id, which is how closedCallBack knows which child form
        // closed.
        parameter.setCloseCallBack(new CloseCallBack(this, formId));
        this.getView().showForm(parameter);
    }

    private void dealUpdateTimeClick() {
        // Opens the dimension update plan itself in view status on a new main tab, or shows an
        // error when the plan cannot be found.
        String schedulePlanId = getSchedulePlanId();
        if (StringUtil.isBlank(schedulePlanId)) {
            this.getView().showErrorNotification(ResManager.loadKDString("未找到对应的调度计划，请检查。", "DfaDataSourcePlugin_6", "fi-ai-formplugin", new Object[0]));
            return;
        }
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        billShowParameter.setFormId("sch_schedule");
        billShowParameter.setPkId(schedulePlanId);
        billShowParameter.setStatus(OperationStatus.VIEW);
        billShowParameter.setBillStatus(BillOperationStatus.VIEW);
        getView().showForm(billShowParameter);
    }

    private void dealQueryParamConfigClick() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId(QUERY_PARAM_CONFIG);
        Map<String, Object> customParams = new HashMap<>();
        parameter.setCloseCallBack(new CloseCallBack(this, QUERY_PARAM_CONFIG));
        // Works on the currently selected organization row; a row without an organization name
        // opens nothing.
        int row = this.getModel().getEntryCurrentRowIndex(DEFAULT_QUERY_PARAM_ENTRY);
        DynamicObject configEntryRowDyo = this.getModel().getEntryRowEntity(DEFAULT_QUERY_PARAM_ENTRY, row);
        if (configEntryRowDyo == null || StringUtil.isBlank(configEntryRowDyo.getString(IPO_ORG))) {
            return;
        }
        // A row marked as configured that also holds a config hands its stored JSON to the dialog
        // for editing.
        if (configEntryRowDyo != null && HASCONFIG.equals(configEntryRowDyo.getString(QUERY_PARAM_CONFIG_PROXY))
                && StringUtil.isNotBlank(configEntryRowDyo.getString(QUERY_PARAM_CONFIG_TAG))) {
            String queryParamConfigTag = configEntryRowDyo.getString(QUERY_PARAM_CONFIG_TAG);
            customParams.put("config", queryParamConfigTag);
            customParams.put("row", row);
        } else {
            // Otherwise a fresh config carrying only this row's organization is serialized, so the
            // dialog always knows the company it is for.
            CodeName ipoOrg = new CodeName(configEntryRowDyo.getString(IPO_ORG_NUM), configEntryRowDyo.getString(IPO_ORG));
            QueryParamConfig queryParamConfig = new QueryParamConfig();
            queryParamConfig.setIpoOrg(ipoOrg);
            customParams.put("config", JsonUtils.serializeObject(queryParamConfig));
            // The row index travels with the config so the dialog can return it, and
            // closedCallBack writes the result into that same row.
            customParams.put("row", row);
        }
        DynamicObject datasourceEnv = this.getModel().getDataEntity().getDynamicObject(DATA_SOURCE_ENV);
        if (datasourceEnv != null) {
            // Passes the selected environment's source type when one is chosen; without an
            // environment the key is left out.
            customParams.put("xktype", datasourceEnv.getString("srctype"));
        }

        parameter.setCustomParams(customParams);
        getView().showForm(parameter);
    }

    private void dealViewClick() {
        int row = this.getModel().getEntryCurrentRowIndex(COMPANY_DATA_INFO_ENTRY);
        DynamicObject companyEntryRowDyo = this.getModel().getEntryRowEntity(COMPANY_DATA_INFO_ENTRY, row);
        if (companyEntryRowDyo == null || StringUtil.isBlank(companyEntryRowDyo.getString(BUSSINESS_TEMPLATE_NUM))) {
            return;
        }
        String tempNum = companyEntryRowDyo.getString(BUSSINESS_TEMPLATE_NUM);
        // Only the dfa_fin_report template can be viewed; any other template shows an open
        // failure.
        if (!FIN_REPORT.equals(tempNum)) {
            this.getView().
                    showErrorNotification(ResManager.loadKDString("页面打开失败，请检查业务模板编码是否存在。", "DfaDataSourcePlugin_3", "fi-dfa-formplugin", new Object[0]));
            return;
        }
        try {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setFormId("bos_list");
            // Opens the generic list form bound to the template's bill form on a new main tab; a
            // failure to open is logged and shown as the same notification.
            listShowParameter.setBillFormId(tempNum);
            this.getView().showForm(listShowParameter);
        } catch (Exception e) {
            logger.error("查看失败", e);
            this.getView().
                    showErrorNotification(ResManager.loadKDString("页面打开失败，请检查业务模板编码是否存在。", "DfaDataSourcePlugin_3", "fi-dfa-formplugin", new Object[0]));
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String name = evt.getItemKey();
        if (SAVE.equals(name)) {
            // With no organization rows the record is saved directly without any check.
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(DEFAULT_QUERY_PARAM_ENTRY);
            int entryRowCount = entryEntity.getRowCount();
            if (entryRowCount == 0) {
                customSave();
                return;
            }
            for (DynamicObject row : entryEntity) {
                // Rows without an organization number are not checked and never trigger the
                // warning.
                if (StringUtil.isBlank(row.getString(IPO_ORG_NUM))) {
                    continue;
                }
                String configProxy = row.getString(QUERY_PARAM_CONFIG_PROXY);
                // A row must both be marked as configured and hold a non-blank config; the first
                // row failing either test raises the confirmation and stops the loop, and saving
                // then happens only through confirmCallBack.
                if (HASCONFIG.equals(configProxy)) {
                    String configStr = row.getString(QUERY_PARAM_CONFIG_TAG);
                    if (StringUtil.isBlank(configStr)) {
                        showWarningMessage();
                        return;
                    }
                } else {
                    showWarningMessage();
                    return;
                }
            }
            customSave();
        } else if (BATCH_FILL_ENTRY.equals(name)) {
            // Batch fill uses the currently selected row as the source of the proxy, config and
            // industry copied to the other rows.
            int index = this.getModel().getEntryCurrentRowIndex(DEFAULT_QUERY_PARAM_ENTRY);
            DynamicObject entryRowDyo = this.getModel().getEntryRowEntity(DEFAULT_QUERY_PARAM_ENTRY, index);
            String newConfigProxy = entryRowDyo.getString(QUERY_PARAM_CONFIG_PROXY);
            String newConfigTag = entryRowDyo.getString(QUERY_PARAM_CONFIG_TAG);
            DynamicObject newIndustry = entryRowDyo.getDynamicObject(INDUSTRY);

            // 如果当前行的查询参数也为空，就不操作
            if (StringUtil.isBlank(newConfigTag)) {
                return;
            }
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(DEFAULT_QUERY_PARAM_ENTRY);
            for (DynamicObject row : entryEntity) {
                final int cur = row.getInt("seq") - 1;
                String oldConfigProxy = row.getString(QUERY_PARAM_CONFIG_PROXY);
                // 设置公司信息
                QueryParamConfig newConfig = JSON.parseObject(newConfigTag, QueryParamConfig.class);
                String ipoOrgNum = row.getString(IPO_ORG_NUM);
                String ipoName = row.getString(IPO_ORG);
                newConfig.setIpoOrg(new CodeName(ipoOrgNum, ipoName));
                String newConfigTemplate = JSON.toJSONString(newConfig);
                DynamicObject oldIndustry = row.getDynamicObject(INDUSTRY);
                // Only rows whose proxy is still blank receive the proxy and config, so rows
                // already configured, the source row included, keep their own.
                if (StringUtil.isBlank(oldConfigProxy)) {
                    getModel().setValue(QUERY_PARAM_CONFIG_PROXY, newConfigProxy, cur);
                    getModel().setValue(QUERY_PARAM_CONFIG_TAG, newConfigTemplate, cur);
                }
                // Industry is filled only where the row has none and the source row has one;
                // existing industries are never overwritten.
                if (oldIndustry == null && newIndustry != null) {
                    getModel().setValue(INDUSTRY, newIndustry, cur);
                }
            }
        }
    }

    private void customSave() {
        // Runs the save operation registered for this form's entity on its current data entity and
        // reports success or the returned message.
        OperationResult operationResult =
                this.invokeOperationService(this.getView().getEntityId(), "save", new DynamicObject[]{this.getModel().getDataEntity(true)});
        // The notification reports either success or the message carried by the operation result.
        if (operationResult.isSuccess()) {
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "DfaDataSourcePlugin_4", "fi-ai-formplugin", new Object[0]));
        } else {
            this.getView().showErrorNotification(operationResult.getMessage());
        }
    }

    @Override
    public void click(EventObject evt) {
        // Dispatches by control key; the introduction control is registered but its branch takes
        // no action.
        Control source = (Control) evt.getSource();

        String name = source.getKey();
        // 查询参数
        if (QUERY_PARAM_CONFIG_PROXY.equals(name)) {
            dealQueryParamConfigClick();
        }
        // 维度数据更新时间
        else if (DIMENSION_UPDATE_TIME.equals(name)) {
            dealUpdateTimeClick();
        }
        // 介绍
        else if (INTRODUCTION.equals(name)) {
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        ChangeData[] changeSet = e.getChangeSet();
        changeSet[0].getNewValue();
        String name = e.getProperty().getName();
        // A template number change refreshes every company row, and a type change redoes the tab
        // switch, which can delete hidden entries.
        if (BUSSINESS_TEMPLATE_NUM.equals(name)) {
            this.initializeCompanyEnrty();
        } else if (DATA_SOURCE_TYPE.equals(name)) {
            this.initializeTab();
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // New records get the same preset-based locking as loaded ones.
        initializeEditable();
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        // The template number link opens the report list and the proxy link opens the config
        // dialog; links in any other field are ignored.
        switch (fieldName) {
            case BUSSINESS_TEMPLATE_NUM:
                dealViewClick();
                break;
            case QUERY_PARAM_CONFIG_PROXY:
                dealQueryParamConfigClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        final String actionId = closedCallBackEvent.getActionId();
        final Object returnData = closedCallBackEvent.getReturnData();
        // A successful import may bring new reports, so the organization rows are reconciled again
        // after the success notification.
        if (FIN_DATA_IMPORT.equals(actionId)) {
            if ("success".equals(returnData)) {
                this.getView().showSuccessNotification(ResManager.loadKDString("导入成功。", "DfaDataSourcePlugin_5", "fi-ai-formplugin", new Object[0]));
                initializeDefaultQueryParamEntry();
            }
        } else if (QUERY_PARAM_CONFIG.equals(actionId)) {
            Map<String, Object> data = (Map) returnData;
            // A missing, empty or blank config, as when the dialog is closed without confirming,
            // leaves the row unchanged.
            if (MapUtils.isNotEmpty(data) && StringUtil.isNotBlank((String) data.get("config"))) {
                String config = (String) data.get("config");
                // The row index is the one sent by dealQueryParamConfigClick, so the marker and
                // config land in the row that opened the dialog.
                int row = (Integer) data.get("row");
                this.getModel().setValue(QUERY_PARAM_CONFIG_PROXY, HASCONFIG, row);
                this.getModel().setValue(QUERY_PARAM_CONFIG_TAG, config, row);
            }
        } else if (INTEGRATED_DATA.equals(actionId)) {
            // Stores whatever the sync form returns as text, to be passed back in the next time
            // the sync form is opened.
            this.getModel().setValue("findatasyncparam_tag", returnData.toString());
        }
    }
}
