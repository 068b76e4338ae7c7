/*
 * Adds behaviour to the financial report list. An optional guide parameter triggers the import or
 * openform operation when the list is created, and successful importdata and exportdata operations
 * either open the import dialog or export the single selected report as a client download.
 * Clicking a list hyperlink opens the report detail form in a new tab. The import dialog carries a
 * close callback tagged importdata, which closedCallBack uses to refresh the list and report
 * success.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/*
 * @Description: 财务报表列表插件
 */
public class DfaFinRptListPlugin extends AbstractListPlugin {
    // 导入财务数据标识。
    private static final String IMPORT_DATA = "importdata";
    // 导出财务数据标识。
    private static final String EXPORT_DATA = "exportdata";

    /**
     * @Description: 根据页面参数 guide 自动触发导入或同步操作。
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // The guide value arrives as a custom parameter of the list's show parameter; blank or
        // unrecognised values do nothing.
        String operator = (String) getView().getFormShowParameter().getCustomParam("guide");
        if (StringUtil.isNotBlank(operator)) {
            switch (operator) {
            case "import": {
                this.getView().invokeOperation(IMPORT_DATA);
                break;
            }
            case "sync": {
                // The sync guide value runs the openform operation rather than an operation of its
                // own key.
                this.getView().invokeOperation("openform");
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * @Description: 操作执行后事件。
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        // Operations that failed or returned no result skip all follow-up handling.
        if (null == args.getOperationResult() || !args.getOperationResult().isSuccess()) {
            return;
        }

        switch (args.getOperateKey()) {
        case IMPORT_DATA:
            // The importdata operation only opens the import dialog once it has succeeded.
            this.showImportDataForm();
            break;
        case EXPORT_DATA:
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection rows = billList.getSelectedRows();
            // Export needs exactly one selected row; zero or several rows show a tip and stop.
            if (rows.size() == 0) {
                this.getView().showTipNotification("请选择需要导出的数据。");
                return;
            }

            if (rows.size() > 1) {
                this.getView().showTipNotification("暂不支持导出多份财务报表，请选择一条数据再操作引出。");
                return;
            }

            // The primary key is parsed from its string form, so it must be numeric.
            this.exportFinanceRpt(Long.parseLong(rows.get(0).getPrimaryKeyValue().toString()));

            break;
        default:
            break;
        }
    }

    /**
     * @Description: 超链接单击事件。
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 关闭默认的点击超链接后的动作
        args.setCancel(true);

        HyperLinkClickEvent event = args.getHyperLinkClickEvent();
        // The cast relies on the event coming from the bill list, which is what this override
        // receives.
        ListSelectedRow currentRow = ((BillListHyperLinkClickEvent) event).getCurrentRow();
        Object currentRowId = currentRow.getPrimaryKeyValue();

        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("dfa_fin_report_detail");
        // Only finReportId is passed, so the detail form highlights no item and selects its first
        // row.
        formShowParameter.setCustomParam("finReportId", currentRowId);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Only the import dialog's callback is handled, and the list is refreshed whether or not
        // the import reported success.
        if (closedCallBackEvent.getActionId().equals(IMPORT_DATA)) {
            this.getView().invokeOperation("refresh");
            // The success message appears only when the dialog returns exactly the string success.
            if ("success".equals(closedCallBackEvent.getReturnData())) {
                this.getView().showSuccessNotification("导入成功。");
            }
        }
    }

    /**
     * Opens the import form modally; closing it calls closedCallBack with the action id
     * importdata.
     */
    private void showImportDataForm() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("dfa_fin_data_import");
        parameter.setCloseCallBack(new CloseCallBack(this, IMPORT_DATA));
        this.getView().showForm(parameter);
    }

    private void exportFinanceRpt(long finReportId) {
        // 导出财务报表到文件。

        DynamicObject finReportObj = BusinessDataServiceHelper.loadSingle(finReportId, "dfa_fin_report");
        // The selected record may have been removed since the list was loaded, so a missing record
        // shows an error instead of exporting.
        if (finReportObj == null) {
            this.getView().showErrorNotification("导出失败，数据已被删除或不存在。");
            return;
        }

        IpoFinanceExcelBuilder builder = new IpoFinanceExcelBuilder();
        // The builder returns a path, which is handed to the client as a download action.
        String path = builder.downExportFile(finReportObj);
        IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        clientViewProxy.addAction("download", path);
    }

}
