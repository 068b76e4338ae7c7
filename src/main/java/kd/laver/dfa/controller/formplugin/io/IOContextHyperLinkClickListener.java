/*
 * Opens the dfa_io_context_edit form as a modal dialog when a bill list hyperlink is clicked. It
 * loads the clicked row's entity by primary key, reads the IO context id from the configured
 * property, and passes that id as the ioContextId custom parameter. The owning form plugin
 * supplies the view that shows the dialog.
 */
package kd.laver.dfa.controller.formplugin.io;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;

public class IOContextHyperLinkClickListener implements HyperLinkClickListener {

    private static final String FORM_ID = "dfa_io_context_edit";

    private AbstractFormPlugin formPlugin;
    private String entityName;
    private String ioContextPropertyName;

    /**
     * entityName is the entity loaded for the clicked row, and ioContextPropertyName is the field
     * on it that holds the IO context id.
     */
    public IOContextHyperLinkClickListener(AbstractFormPlugin formPlugin, String entityName, String ioContextPropertyName) {
        this.formPlugin = formPlugin;
        this.entityName = entityName;
        this.ioContextPropertyName = ioContextPropertyName;
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        // The event is cast to BillListHyperLinkClickEvent to reach the clicked row.
        ListSelectedRow currentRow = ((BillListHyperLinkClickEvent) event).getCurrentRow();
        Object currentRowId = currentRow.getPrimaryKeyValue();

        DynamicObject entityObj = BusinessDataServiceHelper.loadSingle(currentRowId, entityName);
        String ioContextId = entityObj.getString(ioContextPropertyName);

        // A row with no IO context id opens nothing.
        if (StringUtils.isEmpty(ioContextId)) {
            return;
        }

        //动态显示一个表单页面
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setCustomParam("ioContextId", ioContextId);
        formShowParameter.setFormId(FORM_ID);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formPlugin.getView().showForm(formShowParameter);
    }
}
