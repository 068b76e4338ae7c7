/*
 * When new data is created, sends the assistant control the same payload as HomePageLoadPlugin,
 * including the PC_REPORT_FACTORY tag. It skips that plugin's tenant and user agreement prompts.
 */
package kd.laver.dfa.controller.formplugin.reportfactory;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.controller.formplugin.chat.ChatPlugin;

public class HomePageLoadNoPrivacyPlugin extends ChatPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        JsonObject data = new JsonObject();
        data.put("tenantId", RequestContext.get().getTenantId());
        data.put("clientFullContextPath", RequestContext.get().getClientFullContextPath());
        data.put("sessionId", startSession());
        data.put("application", "PC_REPORT_FACTORY");
        CustomControl assistantControl = this.getControl("dfa_assistant");
        assistantControl.setData(data);
    }
}
