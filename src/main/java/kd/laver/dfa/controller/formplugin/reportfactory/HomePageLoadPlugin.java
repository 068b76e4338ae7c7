/*
 * On new data, asks the privacy service whether agreements are signed. If the tenant has not
 * agreed, it opens the admin tip modal. Otherwise, if the current user has not agreed, it opens
 * the user signing modal. Either way it then fills the assistant control with tenant, context
 * path, a new session id and the PC_REPORT_FACTORY tag. When a modal closes, closedCallBack
 * matches its action id. Any return other than the exact string "ok" switches the tabap tab to
 * tabpageap1 and closes this view.
 */
package kd.laver.dfa.controller.formplugin.reportfactory;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.controller.formplugin.chat.ChatPlugin;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

public class HomePageLoadPlugin extends ChatPlugin {

    private static final Log logger = LogFactory.getLog(HomePageLoadPlugin.class);
    /**
     * A new instance is created with each plugin. isTenantAgreed is always called, and
     * isUserAgreed only when the tenant has agreed.
     */
    private final PrivacyService privacyService = new PrivacyServiceImpl();
    @Override
    public void afterCreateNewData(EventObject e) {
        //签署协议前端
        if (!privacyService.isTenantAgreed()) {
            // Here the callback action id equals the form id, and closedCallBack compares against
            // that id.
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("dfa_signing_admin_tip");
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "dfa_signing_admin_tip"));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(formShowParameter);
        } else if (!privacyService.isUserAgreed()) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("dfa_agreement_signing");
            // This action id differs from the form id it opens, and closedCallBack matches on the
            // action id, so the two strings must stay in sync.
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "dfa_agreement_signing_page"));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(formShowParameter);
        }
        // Runs whether or not a modal was requested, so the assistant gets a session before any
        // agreement is resolved.
        JsonObject data = new JsonObject();
        data.put("tenantId", RequestContext.get().getTenantId());
        data.put("clientFullContextPath", RequestContext.get().getClientFullContextPath());
        data.put("sessionId", startSession());
        data.put("application", "PC_REPORT_FACTORY");
        CustomControl assistantControl = this.getControl("dfa_assistant");
        assistantControl.setData(data);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        //处理关闭签署页面回调
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "dfa_agreement_signing_page")) {
            // The cast assumes the signing form returns a String or null; any other type would
            // throw ClassCastException.
            String data = (String) closedCallBackEvent.getReturnData();
            // Null, empty and any value but "ok" all count as declining. The comparison is
            // case-sensitive, so "OK" also closes the view.
            if (data == null || data.isEmpty() || !"ok".equals(data)) {
                Tab tab = this.getControl("tabap");
                tab.activeTab("tabpageap1");
                getView().close();
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "dfa_signing_admin_tip")) {
            String data = (String) closedCallBackEvent.getReturnData();
            if (data == null || data.isEmpty() || !"ok".equals(data)) {
                Tab tab = this.getControl("tabap");
                tab.activeTab("tabpageap1");
                getView().close();
            }
        }

    }
}
