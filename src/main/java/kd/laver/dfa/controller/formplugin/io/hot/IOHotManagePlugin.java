/*
 * Manages the list of hot records: toolbar items open the add, batch-add and edit forms or delete
 * the selected rows. Add and edit open dfa_scenario_hot_add modally with a "selectId" custom
 * parameter. It is null for add and holds the single selected primary key for edit. Batch add
 * opens dfa_io_history_bath_add. Delete shows a confirmation, and confirmCallBack removes the rows
 * only after the user answers Yes. The list's io_contextid column is a hyperlink handled by
 * IOContextHyperLinkClickListener.
 */
package kd.laver.dfa.controller.formplugin.io.hot;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.laver.dfa.controller.formplugin.io.IOContextHyperLinkClickListener;

/**
 * 说明：热点管理插件
 */
public class IOHotManagePlugin extends AbstractFormPlugin {
    private static final Log LOGGER = LogFactory.getLog(IOHotManagePlugin.class);

    /**
     * Callback ids that tell the opened forms and the confirm dialog apart; only DELETE_CALLBACK
     * is acted on in this class.
     */
    private static final String ADD_CALLBACK = "ADD_CALLBACK";
    private static final String BATH_ADD_CALLBACK = "BATH_ADD_CALLBACK";
    private static final String EDIT_CALLBACK = "EDIT_CALLBACK";
    private static final String DELETE_CALLBACK = "DELETE_CALLBACK";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("toolbarap");
        BillList billList = this.getControl("billlistap");
        // Links in the list's io_contextid column go to this listener, which is given this plugin
        // and the hot record entity.
        billList.addHyperClickListener(new IOContextHyperLinkClickListener(this, "dfa_scenario_hot_record", "io_contextid"));
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        if("add_item".equals(itemKey)){

        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("add_item".equals(itemKey)) {
            openForm(null, ADD_CALLBACK);
        }else if ("bath_add_items".equals(itemKey)) {
            // The batch form receives a null selectIds parameter from here.
            openBathAddForm(null,BATH_ADD_CALLBACK);
        } else if("edit_item".equals(itemKey)){
            // getSelectId shows its own tip when the selection is not exactly one row, so a null
            // here just ends the click.
            Long selectId = this.getSelectId();
            if (null != selectId) {
                openForm(selectId, EDIT_CALLBACK);
            }
        }else if("delete_item".equals(itemKey)){
            BillList billList = this.getControl("billlistap");
            Object[] primaryKeyValues = billList.getSelectedRows().getPrimaryKeyValues();
            if (primaryKeyValues == null || primaryKeyValues.length == 0) {
                this.getView().showTipNotification("请选择要执行的数据。");
                return;
            }
            // The prompt shows the selection count; for example, 3 selected rows give 确定删除这3条数据？
            String msg = "确定删除这"+primaryKeyValues.length+"条数据？";
            this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, ConfirmTypes.Delete, new ConfirmCallBackListener(DELETE_CALLBACK));
        }
    }

    //确认取消
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Deletes only when the user answers Yes to this class's delete prompt; any other answer
        // leaves the data untouched.
        if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes && DELETE_CALLBACK.equals(messageBoxClosedEvent.getCallBackId())) {
            //获取列表
            BillList billList = this.getControl("billlistap");
            // The selection is read again at confirm time and deleted with an "in" filter on the
            // record ids.
            Object[] primaryKeyValues = billList.getSelectedRows().getPrimaryKeyValues();
            QFilter filter = new QFilter("dfa_scenario_hot_record.id", "in", primaryKeyValues);
            DeleteServiceHelper.delete("dfa_scenario_hot_record", new QFilter[]{filter});
            // The selection is cleared and the list refreshed so the deleted rows no longer show.
            billList.clearSelection();
            this.getView().invokeOperation("refresh");
            this.getView().showSuccessNotification("删除成功");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
    }

    /*
     * 功能：打开新增页面
     * 参数：selectId：选择id
     */
    private void openForm(Long selectId,String callbackAction) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("dfa_scenario_hot_add");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // A null selectId opens the form for a new record; a Long opens it for that record.
        showParameter.setCustomParam("selectId", selectId);
        // When the form closes, closedCallBack is called with the given action id.
        CloseCallBack closeCallBack = new CloseCallBack(this, callbackAction);
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    /*
     * 功能：历史记录批量添加到热点
     * 参数：selectIds 选择的历史记录id
     */
    private void openBathAddForm(List<Long> selectIds,String callbackAction) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("dfa_io_history_bath_add");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("selectIds", selectIds);
        CloseCallBack closeCallBack = new CloseCallBack(this, callbackAction);
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    private Long getSelectId() {
        BillList billList = this.getControl("billlistap");
        Object[] primaryKeyValues = billList.getSelectedRows().getPrimaryKeyValues();
        // An empty selection and a multiple selection each show a tip and return null, so callers
        // act only on exactly one row.
        if (primaryKeyValues == null || primaryKeyValues.length == 0) {
            this.getView().showTipNotification("请选择要执行的数据。");
            return null;
        }
        if (primaryKeyValues.length > 1) {
            this.getView().showTipNotification("只选一条数据即可！");
            return null;
        }
        // The cast expects the list's primary keys to be Long values.
        return (Long) primaryKeyValues[0];
    }
}
