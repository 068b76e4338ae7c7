/*
 * Handles the refresh_status toolbar button on a bill list. It reads the primary keys of the
 * selected rows and passes them as Longs to IOScenarioUserRecordServiceImpl.refreshRecordStatus,
 * then shows a notice and reloads the list.
 */
package kd.laver.dfa.controller.formplugin.io.user;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;

/**
 * 细分客户匹配记录list
 */
public class UserRecordListPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, itemClick never receives clicks from the toolbarap toolbar.
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

        String itemKey = evt.getItemKey();
        if ("refresh_status".equals(itemKey)){
            Object[] selectIds = getSelectIds();
            // A null here means nothing was selected, and getSelectIds has already shown the tip.
            if (selectIds == null) {
                return;
            }
            // Each primary key must be a Long for this cast to succeed.
            List<Long> recordIds = Arrays.stream(selectIds).map(selectId -> (Long)selectId).collect(Collectors.toList());
            new IOScenarioUserRecordServiceImpl().refreshRecordStatus(recordIds);
            getView().showSuccessNotification("刷新完成 ");
            BillList billList = this.getControl("billlistap");
            // Reloads the list so the status just refreshed by the service is shown.
            billList.refresh();

        }
    }
    private Object[] getSelectIds(){
        BillList billList = this.getControl("billlistap");
        Object[] primaryKeyValues = billList.getSelectedRows().getPrimaryKeyValues();
        // A null array and an empty array both show the tip and return null, so the caller only
        // needs a null check.
        if(primaryKeyValues == null || primaryKeyValues.length == 0){
            this.getView().showTipNotification("请选择要执行的数据。");
            return null;
        }
        return primaryKeyValues;
    }


}
