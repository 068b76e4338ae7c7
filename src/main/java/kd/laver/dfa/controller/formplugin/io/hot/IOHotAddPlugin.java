/*
 * Adds or edits a hot record in dfa_scenario_hot_record. A non-null "selectId" custom parameter
 * means edit: afterCreateNewData fills the form from the stored record and hides the scenario and
 * history fields. beforeClick blocks the history_record control until a scenario type is chosen.
 * Once the form's save_item operation succeeds, afterDoOperation either builds a new record or
 * loads the stored one. In both modes it applies enable, lang and rank_num, saves the record and
 * refreshes the parent list.
 */
package kd.laver.dfa.controller.formplugin.io.hot;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.controller.formplugin.io.IOContextAddCommonPlugin;
import kd.laver.dfa.io.IOServiceHelper;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.context.IOContext;
import kd.laver.dfa.io.model.FileReport;

/**
 * 说明：新增热点插件
 */
public class IOHotAddPlugin extends IOContextAddCommonPlugin {
    private static final Log LOGGER = LogFactory.getLog(IOHotAddPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object selectId = customParams.get("selectId");
        if (null != selectId) {
            //获取数据
            DynamicObject hotRecordObj = BusinessDataServiceHelper.loadSingle(selectId, "dfa_scenario_hot_record");
            //界面回填数据
            this.getModel().setValue("scenario_type",hotRecordObj.getString("scenario_type"));
            // Rank is read as an int; the other fields are copied as strings.
            this.getModel().setValue("rank_num",hotRecordObj.getInt("rank_num"));
            this.getModel().setValue("lang",hotRecordObj.getString("lang"));
            // In edit mode history_record is set to "0" rather than to an id from the stored
            // record, and it is hidden below.
            this.getModel().setValue("history_record","0");
            this.getModel().setValue("io_contextid",hotRecordObj.getString("io_contextid"));
            this.getModel().setValue("source_input",hotRecordObj.getString("source_input"));
            this.getModel().setValue("scenario_condition_tag",hotRecordObj.getString("scenario_condition_tag"));
            this.getModel().setValue("scenario_condition",hotRecordObj.getString("scenario_condition"));
            this.getModel().setValue("enable",hotRecordObj.getString("enable"));

            //不可见的字段
            this.getView().setVisible(Boolean.FALSE,"scenario_type","history_record","source_input","io_contextid","source_input","scenario_condition");
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        if("save_item".equals(itemKey)){

        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control =(Control) evt.getSource();
        // Opening the history picker needs a scenario type first; a blank or whitespace-only type
        // cancels the click and shows a tip.
        if("history_record".equals(control.getKey())){
            String scenario_type = (String)this.getModel().getValue("scenario_type");
            if(StringUtils.isBlank(scenario_type)){
                this.getView().showTipNotification("请选择场景类型！");
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
    }

    /*
     * 功能：保存热点数据
     * 参数：afterDoOperationEventArgs：操作对象
     * 返回：无
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if ("save_item".equals(afterDoOperationEventArgs.getOperateKey())) {
            // Nothing is written unless the form's own save operation succeeded.
            if(afterDoOperationEventArgs.getOperationResult().isSuccess()){
                //新增/更新
                List<DynamicObject> dynamicObjectList = new ArrayList<>(16);
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                Object selectId = customParams.get("selectId");
                DynamicObject obj = null;
                // Edit mode only stamps update_time here; scenario, context and report fields keep
                // their stored values, and only the three shared fields below change.
                if (null != selectId) {
                    obj = BusinessDataServiceHelper.loadSingle(selectId, "dfa_scenario_hot_record");
                    obj.set("update_time", new Date());
                }else{
                    // A new record copies the scenario, context and source values picked from
                    // history. It also derives the report fields from the context's processed
                    // output; an empty or missing context gives no report fields.
                    obj = BusinessDataServiceHelper.newDynamicObject("dfa_scenario_hot_record");
                    obj.set("createtime", new Date());
                    obj.set("scenario_type",this.getModel().getValue("scenario_type"));
                    // The context id comes from the form, so the context lookup below uses the
                    // value chosen from history.
                    String ioContextId = (String) this.getModel().getValue("io_contextid");
                    obj.set("io_contextid",ioContextId);
                    obj.set("io_status",this.getModel().getValue("io_status"));
                    obj.set("scenario_condition_tag",this.getModel().getValue("scenario_condition_tag"));
                    obj.set("scenario_condition",this.getModel().getValue("scenario_condition"));
                    obj.set("source_input",this.getModel().getValue("source_input"));
                    IOContext ioContext = new IOContextDaoImpl().findById(ioContextId);
                    FileReport fileReport = IOServiceHelper.getFileReport(ioContext == null ? null : ioContext.getProcessedOutput());
                    // Each report field is set only when the report gives a non-empty value and
                    // stays unset otherwise.
                    if(StringUtils.isNotEmpty(fileReport.getTitle())){
                        obj.set("report_title",fileReport.getTitle());
                    }
                    if(StringUtils.isNotEmpty(fileReport.getType())){
                        obj.set("report_type",fileReport.getType());
                    }
                    if(StringUtils.isNotEmpty(fileReport.getUrl())){
                        obj.set("report_url",fileReport.getUrl());
                    }

                }
                // These three fields are written in both modes, so they are the values an edit can
                // change.
                obj.set("enable",this.getModel().getValue("enable"));
                obj.set("lang",this.getModel().getValue("lang"));
                obj.set("rank_num",this.getModel().getValue("rank_num"));
                dynamicObjectList.add(obj);
                //保存数据
                OperationResult operationResult = SaveServiceHelper.saveOperate("dfa_scenario_hot_record",dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]), OperateOption.create());
                if(operationResult.isSuccess()){
                    // As in the cache plugin, the view closes before the parent is refreshed, and
                    // sendFormAction then carries the parent's refresh and message with this
                    // response.
                    this.getView().close();

                    //刷新父窗口
                    IFormView parentView= this.getView().getParentView();
                    if(parentView != null){
                        parentView.updateView();
                        parentView.invokeOperation("refresh");
                        // selectId also picks the message: 修改成功 for an edit, 新增成功 for an add.
                        if (null != selectId) {
                            parentView.showSuccessNotification("修改成功");
                        }else{
                            parentView.showSuccessNotification("新增成功");
                        }
                        this.getView().sendFormAction(parentView);
                    }
                }else{
                    // The failure is logged with the operation message; the user sees only 保存失败
                    // and the form stays open.
                    LOGGER.error("save_item fail:" + operationResult.getMessage());
                    this.getView().showErrorNotification("保存失败");
                }

            }
        }
    }
}
