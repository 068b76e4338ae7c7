/*
 * When new data is created, fills the dfa_assistant control with the tenant id, the client context
 * path, a session id from the inherited startSession and the MB_REPORT_FACTORY application tag.
 * Unlike HomePageLoadPlugin, no agreement dialog is opened.
 */
package kd.laver.dfa.controller.formplugin.reportfactory;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.controller.formplugin.chat.ChatPlugin;

public class HomePageLoadMBPlugin extends ChatPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        JsonObject data = new JsonObject();
        data.put("tenantId", RequestContext.get().getTenantId());
        data.put("clientFullContextPath", RequestContext.get().getClientFullContextPath());
        data.put("sessionId", startSession());
        data.put("application", "MB_REPORT_FACTORY");
        CustomControl assistantControl = this.getControl("dfa_assistant");
        assistantControl.setData(data);
    }
}
