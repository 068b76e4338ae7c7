/*
 * List plugin for global stock metrics whose toolbar item update_queryable flips the is_queryable
 * flag of every row selected in the billlistap list and saves them all in one call.
 */
package kd.laver.dfa.controller.formplugin.metric;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class GlobalMetricListPlugin extends AbstractTreeListPlugin {

    /**
     * 日志对象
     **/
    private static final Log log = LogFactory.getLog(GlobalMetricListPlugin.class);

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemkey = evt.getItemKey();
        BillList billList = this.getView().getControl("billlistap");
        ListSelectedRowCollection rows = billList.getSelectedRows();

        // Keys are compared in lower case, so any letter case of the item key reaches the same
        // branch; other items get only the base handling.
        switch (itemkey.toLowerCase()) {
            case "update_queryable":
                UpdateQueryable(rows);
                break;
            default:
                break;
        }
    }

    /**
     * 切换所选指标的是否可查询标识
     */
    private void UpdateQueryable(ListSelectedRowCollection rows) {
        Object[] ids = rows.getPrimaryKeyValues();
        // Only the is_queryable field is loaded for the selected primary keys, which is all that
        // the toggle and the save need.
        DynamicObject[] objects = BusinessDataServiceHelper.load("global_stock_metric", "is_queryable", new QFilter[]{new QFilter("id", "in", ids)});
        Arrays.stream(objects).forEach(obj -> {
            boolean value = obj.getBoolean("is_queryable");
            obj.set("is_queryable", !value);
        });
        SaveServiceHelper.save(objects);
        // The count shown is the number of selected rows, not the number of records loaded.
        this.getView().showSuccessNotification("保存成功" + rows.size() + "条数据");

    }

}
