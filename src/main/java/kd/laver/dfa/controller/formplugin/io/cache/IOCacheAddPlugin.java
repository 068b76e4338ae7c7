/*
 * Adds or edits an IO cache record in dfa_io_cache. The opener's "selectId" custom parameter
 * chooses the mode: present means edit, absent means add. In edit mode afterCreateNewData fills
 * enable and lang from the stored record and hides the selection fields. After the form's
 * save_item operation succeeds, afterDoOperation writes the record: addIOCache builds it from the
 * chosen history record's IO context, while updateIOCache changes only enable, lang and update
 * time. Both paths notify the parent list when one exists and close this view.
 */
package kd.laver.dfa.controller.formplugin.io.cache;

import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.controller.formplugin.io.IOContextAddCommonPlugin;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.context.IOContext;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;

public class IOCacheAddPlugin extends IOContextAddCommonPlugin {

    private static final Log LOGGER = LogFactory.getLog(IOCacheAddPlugin.class);
    /**
     * Entity name used for both loading and saving cache records.
     */
    private static final String ENTITY_NAME = "dfa_io_cache";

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
            // In edit mode only enable and lang are loaded, and with the other fields hidden these
            // are the values the user can change.
            DynamicObject ioCacheObj = BusinessDataServiceHelper.loadSingle(selectId, ENTITY_NAME);
            this.getModel().setValue("enable", ioCacheObj.getString("enable") );
            this.getModel().setValue("lang", ioCacheObj.getString("lang") );

            // 不可见的字段
            this.getView().setVisible(Boolean.FALSE,"scenario_type","history_record","io_contextid","source_input","scenario_condition");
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
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // The record is written only after the form's own save_item operation reports success; a
        // failed operation writes nothing.
        if ("save_item".equals(afterDoOperationEventArgs.getOperateKey())) {
            if(afterDoOperationEventArgs.getOperationResult().isSuccess()){
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                Object selectId = customParams.get("selectId");
                // This is the same custom parameter read in afterCreateNewData, so the mode chosen
                // on open also decides between add and update here.
                if (null == selectId) {
                    addIOCache();
                } else {
                    updateIOCache(selectId);
                }

            }
        }
    }


    private void addIOCache(){

        DynamicObject ioCacheObj = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        ioCacheObj.set("createtime",new Date());
        ioCacheObj.set("enable",this.getModel().getValue("enable"));

        // 获取历史记录id
        long userRecordId = Long.parseLong((String) this.getModel().getValue("history_record"));

        // history_record holds the user record id as a string, and Long.parseLong throws
        // NumberFormatException on a non-numeric value. A missing record or context ends the
        // method silently: nothing is saved, no message is shown and the form stays open.
        IOScenarioUserRecord userRecord =
                new IOScenarioUserRecordServiceImpl().getById(userRecordId);
        if (userRecord == null) {
            return;
        }
        String ioContextId = userRecord.getIoContextId();
        IOContext ioContext = new IOContextDaoImpl().findById(ioContextId);
        if (ioContext == null) {
            return;
        }

        // Key, type, source input and version are copied from the IO context, so the cache entry
        // mirrors that context. cache_version records which context version the entry was built
        // from, and hits starts at zero.
        ioCacheObj.set("io_key",ioContext.getIoKey());
        ioCacheObj.set("io_type",ioContext.getIoType().getValue());
        ioCacheObj.set("source_input",ioContext.getSourceInput());
        ioCacheObj.set("lang",this.getModel().getValue("lang"));
        ioCacheObj.set("cache_version",ioContext.getVersion());
        ioCacheObj.set("io_contextid",ioContextId);
        ioCacheObj.set("hits",0);
        ioCacheObj.set("scenario_condition",this.getModel().getValue("scenario_condition"));

        OperationResult operationResult = SaveServiceHelper.saveOperate(ENTITY_NAME,new DynamicObject[]{ioCacheObj}, OperateOption.create());
        if(operationResult.isSuccess()){
            // The view closes first and the parent is then refreshed; sendFormAction passes the
            // parent's queued refresh and notification along with this view's response.
            this.getView().close();

            // 父视图刷新、提示
            IFormView parentView= this.getView().getParentView();
            if(parentView != null){
                parentView.updateView();
                parentView.invokeOperation("refresh");
                parentView.showSuccessNotification("新增成功");
                this.getView().sendFormAction(parentView);
            }
        }else{
            // The failure is logged with the save message, while the user sees only a generic
            // error and the form stays open.
            LOGGER.error("save_item fail:" + operationResult.getMessage());
            this.getView().showErrorNotification("保存失败");
        }

    }

    private void updateIOCache(Object ioCacheId){
        DynamicObject ioCacheObj = BusinessDataServiceHelper.loadSingle(ioCacheId,ENTITY_NAME);
        ioCacheObj.set("enable",this.getModel().getValue("enable"));
        ioCacheObj.set("lang",this.getModel().getValue("lang"));
        ioCacheObj.set("update_time",new Date());

        // Only the three fields set above change; other cache fields such as hits and io_key keep
        // their stored values.
        SaveServiceHelper.update(ioCacheObj);

        // 刷新,提示
        IFormView parentView= this.getView().getParentView();
        // The parent is notified and refreshed only when this form was opened from another view.
        if(parentView != null){
            parentView.showSuccessNotification("修改成功");
            parentView.invokeOperation("refresh");
        }
        this.getView().close();
    }


}
