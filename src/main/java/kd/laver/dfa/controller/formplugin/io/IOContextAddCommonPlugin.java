/*
 * Lets the user fill this form from a past record. Clicking history_record opens the
 * dfa_select_history form as a modal dialog and passes it the current scenario_type. When that
 * dialog closes, the returned row is copied into this form's fields. The click handler and the
 * close callback are tied together by the action id dfa_select_history, which must stay the same
 * in both places.
 */
package kd.laver.dfa.controller.formplugin.io;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class IOContextAddCommonPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("history_record");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if ("history_record".equals(((Control)evt.getSource()).getKey())) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("dfa_select_history");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss css = new StyleCss();
            css.setWidth("960px");
            css.setHeight("590px");
            showParameter.setShowTitle(false);
            showParameter.getOpenStyle().setInlineStyleCss(css);
            // 选择历史记录
            String scenario_type = (String) this.getModel().getValue("scenario_type");
            showParameter.setCustomParam("scenario_type", scenario_type);
            // The action id given here is the one closedCallBack checks, case-insensitively, to
            // recognise this dialog's result.
            showParameter.setCloseCallBack(new CloseCallBack(this, "dfa_select_history"));
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if ("dfa_select_history".equalsIgnoreCase(closedCallBackEvent.getActionId())) {
            // Null return data leaves every field unchanged.
            if(null == closedCallBackEvent.getReturnData()) {
                return;
            }
            DynamicObject dynamicObject = (DynamicObject) closedCallBackEvent.getReturnData();
            if (dynamicObject != null) {
                // The returned DynamicObject is read by key. Its id goes to history_record, and
                // scenario_condition, scenario_condition_tag, source_input, io_contextid and
                // io_status are each read as strings and written to the field of the same name.
                this.getModel().setValue("history_record", dynamicObject.getString("id"));
                this.getModel().setValue("scenario_condition", dynamicObject.getString("scenario_condition"));
                this.getModel().setValue("scenario_condition_tag", dynamicObject.getString("scenario_condition_tag"));
                this.getModel().setValue("source_input", dynamicObject.getString("source_input"));
                this.getModel().setValue("io_contextid", dynamicObject.getString("io_contextid"));
                this.getModel().setValue("io_status", dynamicObject.getString("io_status"));
            }
        }
    }
}
