/*
 * List plugin that cancels the enable operation while any data source environment record already
 * has enable equal to "1", so no second environment can be enabled from this list.
 */
package kd.laver.dfa.controller.formplugin.datasource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataSourceEnvListPlugin extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String key= operate.getOperateKey();
        // 同时只能启用一个取数环境
        if("enable".equals(key)){

            // Enabling is cancelled whenever any dfa_datasource_env record is already enabled
            // (enable equal to "1").
            DynamicObject[] datasource_env = BusinessDataServiceHelper.load(
                    "dfa_datasource_env",
                    "id",
                    new QFilter[]{new QFilter("enable", "=", "1")}
            );
            // The query ignores which rows are selected, so enabling a record that is already
            // enabled is blocked too.
            if(datasource_env.length>0){
                this.getView().showTipNotification("同时最多只能启用一个取数环境，请先禁用其他的取数环境！");
                // Cancelling stops the operation, so no selected record's enable value changes.
                args.setCancel(true);
                return;
            }
        }
    }
}
