/*
 * Adds several records at once to the list that opened this form. The user picks past scenario
 * user records in the dfa_select_history_bath dialog, and the chosen ids are kept as a JSON string
 * in user_record_ids_tag. After save_item succeeds, those ids become new rows. The parent view's
 * entity id picks the target: dfa_io_cache_manage creates dfa_io_cache rows,
 * dfa_scenario_hot_manage creates dfa_scenario_hot_record rows, and any other parent adds nothing.
 * Both builders look up each record's IO context and skip records whose context is not found. They
 * then save all rows in one call, close this form and refresh the parent.
 */
package kd.laver.dfa.controller.formplugin.io;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.context.IOContext;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.model.FileReport;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;

public class IOContextBathAddPlugin extends AbstractFormPlugin {

    private final static Log LOGGER = LogFactory.getLog(IOContextBathAddPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("history_records");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if ("history_records".equals(((Control)evt.getSource()).getKey())) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("dfa_select_history_bath");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss css = new StyleCss();
            css.setWidth("960px");
            css.setHeight("590px");
            showParameter.setShowTitle(false);
            showParameter.getOpenStyle().setInlineStyleCss(css);
            // bath_select_callback is the action id closedCallBack matches, case-insensitively, to
            // recognise this dialog's result.
            showParameter.setCloseCallBack(new CloseCallBack(this, "bath_select_callback"));
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if ("bath_select_callback".equalsIgnoreCase(closedCallBackEvent.getActionId())) {
            if(null == closedCallBackEvent.getReturnData()) {
                return;
            }
            // The dialog's return data is treated as a list of user record id strings.
            List<String> userRecordIds = (List<String>) closedCallBackEvent.getReturnData();
            // The visible field shows only a count; for example, three ids give "had select 3
            // records". The ids themselves are serialized to JSON in user_record_ids_tag so they
            // are still there when save_item runs.
            this.getModel().setValue("history_records",
                    "had select " + (userRecordIds == null ? 0 : userRecordIds.size()) + " records");
            // 选择记录id后序提交时插入数据
            this.getModel().setValue("user_record_ids_tag", JsonUtils.serializeObject(userRecordIds));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Records are added only after save_item succeeds, so a failed save adds nothing. The ids
        // come from the tag field rather than from the dialog.
        if ("save_item".equals(afterDoOperationEventArgs.getOperateKey())
                && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String userRecordIdStrs = (String) this.getModel().getValue("user_record_ids_tag");
            // An empty tag means no records were picked, and the notice says no user record was
            // selected.
            if (StringUtils.isEmpty(userRecordIdStrs)) {
                this.getView().showErrorNotification("未选择用户记录！");
                return;
            }
            // A JSON empty list passes the string check above, so the deserialized list is checked
            // again for null or no elements.
            List<String> userRecordIds = (List<String>) JsonUtils.deserializeObject(userRecordIdStrs, List.class);
            if (userRecordIds == null || userRecordIds.isEmpty()) {
                this.getView().showErrorNotification("未选择用户记录！");
                return;
            }
            addRecords(userRecordIds);
        }
    }


    private void addRecords(List<String> userRecordIds) {
        // Each id string is parsed to a long; for example, "1024" becomes 1024L. A string that is
        // not a number throws NumberFormatException, which ends the whole batch before anything is
        // saved.
        List<Long> ids = userRecordIds.stream()
                .map(userRecordId -> Long.parseLong(userRecordId))
                .collect(Collectors.toList());

        // The parent form's entity id decides which kind of row is created. With any other parent
        // nothing is added and this form stays open.
        String entityId = this.getView().getParentView().getEntityId();
        if ("dfa_io_cache_manage".equals(entityId)) {
            batchAddIOCache(ids);
        } else if ("dfa_scenario_hot_manage".equals(entityId)) {
            batchAddHotRecord(ids);
        }

    }

    /**
     * Builds one enabled dfa_io_cache row for each user record whose IO context exists. It copies
     * key, type, source input and version from the context and saves all rows together.
     */
    private void batchAddIOCache(List<Long> userRecordIds) {
        List<IOScenarioUserRecord> userRecords = new IOScenarioUserRecordServiceImpl().listById(userRecordIds);
        if (userRecords == null || userRecords.isEmpty()) {
            return;
        }

        List<DynamicObject> ioCacheObjs = new ArrayList<>(16);
        for (IOScenarioUserRecord userRecord : userRecords) {
            String ioContextId = userRecord.getIoContextId();
            // Each context is fetched separately through a new DAO instance. A missing context
            // skips that record instead of failing the batch.
            IOContext ioContext = new IOContextDaoImpl().findById(ioContextId);
            if (ioContext == null) {
                continue;
            }

            DynamicObject ioCacheObj = BusinessDataServiceHelper.newDynamicObject("dfa_io_cache");
            ioCacheObj.set("createtime", new Date());
            ioCacheObj.set("creater", RequestContext.get().getCurrUserId());
            ioCacheObj.set("enable", Boolean.TRUE);
            ioCacheObj.set("io_key", ioContext.getIoKey());
            ioCacheObj.set("io_type", ioContext.getIoType().getValue());
            ioCacheObj.set("source_input", ioContext.getSourceInput());
            // lang comes from this form's field, so every row in the batch gets the same language.
            ioCacheObj.set("lang", this.getModel().getValue("lang"));
            ioCacheObj.set("cache_version", ioContext.getVersion());
            ioCacheObj.set("io_contextid", ioContextId);
            // New cache rows start with zero hits.
            ioCacheObj.set("hits", 0);
            ioCacheObjs.add(ioCacheObj);
        }

        //保存实体对象
        OperationResult operationResult = SaveServiceHelper.saveOperate("dfa_io_cache",
                ioCacheObjs.toArray(new DynamicObject[0]), OperateOption.create());
        // If every record was skipped, saveOperate receives an empty array, and its result still
        // decides which branch runs.
        if (operationResult.isSuccess()) {
            // 保存成功
            this.getView().close();
            // The parent view is read after this form is closed. On success it is updated,
            // refreshed and notified, then sendFormAction is called with it.
            IFormView parentView = this.getView().getParentView();
            if (parentView != null) {
                parentView.updateView();
                parentView.invokeOperation("refresh");
                parentView.showSuccessNotification("新增成功");
                this.getView().sendFormAction(parentView);
            }
        } else {
            // 保存失败
            LOGGER.error("save_item fail:" + operationResult.getMessage());
            this.getView().showErrorNotification("保存失败");
        }

    }

    /**
     * Builds one enabled dfa_scenario_hot_record row for each user record whose IO context exists.
     * Scenario type, status, condition and report fields come from the user record; only the
     * source input comes from the context.
     */
    private void batchAddHotRecord(List<Long> userRecordIds) {
        List<IOScenarioUserRecord> userRecords = new IOScenarioUserRecordServiceImpl().listById(userRecordIds);
        if (userRecords == null || userRecords.isEmpty()) {
            return;
        }

        List<DynamicObject> hotRecordObjs = new ArrayList<>(16);

        for (IOScenarioUserRecord userRecord : userRecords) {
            String ioContextId = userRecord.getIoContextId();
            IOContext ioContext = new IOContextDaoImpl().findById(ioContextId);
            if (ioContext == null) {
                continue;
            }

            DynamicObject hotRecordObj = BusinessDataServiceHelper.newDynamicObject("dfa_scenario_hot_record");
            hotRecordObj.set("createtime", new Date());
            hotRecordObj.set("creater", RequestContext.get().getCurrUserId());
            hotRecordObj.set("scenario_type", userRecord.getScenarioType().getValue());
            hotRecordObj.set("io_contextid", ioContextId);
            hotRecordObj.set("io_status", userRecord.getIoStatus().getValue());
            // The scenario condition is serialized to JSON and stored twice, under
            // scenario_condition_tag and under scenario_condition.
            hotRecordObj.set("scenario_condition_tag", JsonUtils.serializeObject(userRecord.getScenarioCondition()));
            hotRecordObj.set("scenario_condition", JsonUtils.serializeObject(userRecord.getScenarioCondition()));
            hotRecordObj.set("source_input", ioContext.getSourceInput());

            FileReport fileReport = userRecord.getFileReport();
            // Report title, type and url are each set only when non-empty, so blank values leave
            // those fields unset.
            if (StringUtils.isNotEmpty(fileReport.getTitle())) {
                hotRecordObj.set("report_title", fileReport.getTitle());
            }
            if (StringUtils.isNotEmpty(fileReport.getType())) {
                hotRecordObj.set("report_type", fileReport.getType());
            }
            if (StringUtils.isNotEmpty(fileReport.getUrl())) {
                hotRecordObj.set("report_url", fileReport.getUrl());
            }

            hotRecordObj.set("enable", Boolean.TRUE);
            hotRecordObj.set("lang", this.getModel().getValue("lang"));
            // New hot records start at rank 0.
            hotRecordObj.set("rank_num", 0);

            hotRecordObjs.add(hotRecordObj);
        }

        // All rows are saved in one operation, and the success and failure handling below matches
        // batchAddIOCache.
        OperationResult operationResult = SaveServiceHelper.saveOperate("dfa_scenario_hot_record",
                hotRecordObjs.toArray(new DynamicObject[hotRecordObjs.size()]), OperateOption.create());

        if (operationResult.isSuccess()) {
            // 保存成功
            this.getView().close();
            IFormView parentView = this.getView().getParentView();
            if (parentView != null) {
                parentView.updateView();
                parentView.invokeOperation("refresh");
                parentView.showSuccessNotification("新增成功");
                this.getView().sendFormAction(parentView);
            }
        } else {
            // 保存失败
            LOGGER.error("save_item fail:" + operationResult.getMessage());
            this.getView().showErrorNotification("保存失败");
        }
    }

}
