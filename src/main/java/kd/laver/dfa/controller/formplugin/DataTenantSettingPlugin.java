/*
 * Shows and toggles the tenant's data privacy agreement for administrators. When new data is
 * created, setAgreement asks the privacy service whether the tenant has agreed, fills the sign
 * checkbox and builds a sign-date text. After binding, the admin and agreement checks decide
 * whether the submit and connection-message buttons stay usable. Submit signs the agreement and
 * cancel withdraws it; after each success the checkbox, date text and submit button are refreshed.
 * getSignDateString turns the service's JSON sign records into a readable line naming the latest
 * agreement time.
 */
package kd.laver.dfa.controller.formplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.AdminType;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

/**
 * Data privacy agreement
 */
public class DataTenantSettingPlugin extends AbstractFormPlugin {
    private static final Log log = LogFactory.getLog(DataTenantSettingPlugin.class);
    /**
     * One service instance is shared by every handler of this form and is called again on each
     * refresh.
     */
    private final PrivacyService privacyService = new PrivacyServiceImpl();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("submit", "cancel", "saveconnectmsg");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Filling the checkbox and date here means they are already in the model when
        // afterBindData runs.
        setAgreement();
    }

    @Override
    public void afterBindData(EventObject e) {
        // Submit stays enabled only when the user passes both admin checks and the tenant has not
        // yet agreed; if any one of the three fails, it is disabled.
        if (!PermissionServiceHelper.isAdminUser(Long.parseLong(UserCtx.get().getUserId()), AdminType.Administrator)
                || !PermissionServiceHelper.isAdminUser(Long.parseLong(UserCtx.get().getUserId()), "10") || privacyService.isTenantAgreed()) {
            this.getView().setEnable(false, "submit");
        }
        // The connection-message button has its own single admin check, made with the request
        // context's user id.
        if (!PermissionServiceHelper.isAdminUser(RequestContext.get().getCurrUserId(), "10")) {
            this.getView().setEnable(false, "saveconnectmsg");
        }

    }


    /**
     * Both operation hooks add nothing; operations run with default behaviour.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        if ("submit".equalsIgnoreCase(control.getKey())) {
            // Agrees on behalf of the tenant; no phone is passed, unlike the user agreement form.
            boolean success = privacyService.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
            if (success) {
                this.getView().setEnable(false, "submit");
                this.getModel().setValue("boxsign", true);
                // The date is read back from the service records rather than from the clock, so it
                // shows the latest recorded agreement.
                String signdate = getSignDateString();
                this.getModel().setValue("signdate", signdate);
            } else {
                // On failure the model is left untouched and only a tip is shown.
                this.getView().showTipNotification(
                        ResManager.loadKDString("签署失败，请联系管理员", "DataTenantSettingPlugin_2", "laver-dfa-controller", new Object[0]));
            }
        } else if ("cancel".equalsIgnoreCase(control.getKey())) {
            // Withdrawal takes the same two admin checks as submit. On success the checkbox and
            // sign date are cleared and submit is enabled again.
            long userId = Long.parseLong(UserCtx.get().getUserId());
            if (!PermissionServiceHelper.isAdminUser(userId, AdminType.Administrator) || !PermissionServiceHelper.isAdminUser(userId, "10")) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("仅管理员可撤销签署", "DataTenantSettingPlugin_4", "laver-dfa-controller", new Object[0]));
                return;
            }
            // Passing false withdraws the tenant agreement.
            boolean success = privacyService.executeAgreementAction("TENANT_PRIVACY_AGREEMENT", false, null);
            if (success) {
                this.getModel().setValue("boxsign", false);
                // A failed withdrawal changes nothing and shows no message.
                this.getModel().setValue("signdate", "");
                this.getView().setEnable(true, "submit");
            }
        }
    }


    /**
     * Mirrors the service's agreed flag into the form. The checkbox is always disabled, so it only
     * displays the state. The not-agreed branch leaves the sign date as it was.
     */
    public void setAgreement() {
        boolean isTenantAgreed = privacyService.isTenantAgreed();//是否已经同意隐私协议
        log.info("DataTenantSettingPlugin_设置是否同意隐私协议：{}", isTenantAgreed);
        if (isTenantAgreed) {
            this.getModel().setValue("boxsign", true);
            String signdate = getSignDateString();
            this.getModel().setValue("signdate", signdate);
            this.getView().setEnable(false, "submit");
            this.getView().setEnable(false, "boxsign");
        } else {
            this.getModel().setValue("boxsign", false);
            this.getView().setEnable(true, "submit");
            this.getView().setEnable(false, "boxsign");
        }
    }

    public String getSignDateString() {
        // The records arrive as a JSON string with status, errMsg and a data array of sign
        // operations.
        String tenantPrivacyAgreeRecords = privacyService.getTenantPrivacyAgreeRecords();//租户隐私协议签署记录
        if (tenantPrivacyAgreeRecords == null || tenantPrivacyAgreeRecords.isEmpty()) {
            return ResManager.loadKDString("无签署记录", "DataTenantSettingPlugin_3", "laver-dfa-controller", new Object[0]);
        }
        try {
            JSONObject jsonResult = JSON.parseObject(tenantPrivacyAgreeRecords);
            // Both a true status and an errMsg of exactly "success" are needed; otherwise the
            // result counts as having no record.
            if (!jsonResult.getBooleanValue("status") || !"success".equals(jsonResult.getString("errMsg"))) {
                return ResManager.loadKDString("无签署记录", "DataTenantSettingPlugin_3", "laver-dfa-controller", new Object[0]);
            }

            JSONArray dataArray = jsonResult.getJSONArray("data");
            if (dataArray == null || dataArray.isEmpty()) {
                return ResManager.loadKDString("无签署记录", "DataTenantSettingPlugin_3", "laver-dfa-controller", new Object[0]);
            }

            // Starting from 0 means a record with a missing or non-positive signTime is never
            // chosen, since getLongValue yields 0 for a missing key.
            long maxSignTime = 0;
            JSONObject latestAgreement = null;

            // 遍历data数组找到最大的signTime
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject record = dataArray.getJSONObject(i);
                // 只处理signOperation为"同意签署"的记录
                if ("同意签署".equals(record.getString("signOperation"))) {
                    long signTime = record.getLongValue("signTime");
                    // Strictly greater keeps the first of several records sharing the same time.
                    if (signTime > maxSignTime) {
                        maxSignTime = signTime;
                        latestAgreement = record;
                    }
                }
            }

            if (latestAgreement == null) {
                return ResManager.loadKDString("无签署记录", "DataTenantSettingPlugin_3", "laver-dfa-controller", new Object[0]);
            }

            // 格式化日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // signTime is read as epoch milliseconds and formatted in the JVM's default time zone.
            String formattedDate = sdf.format(new Date(maxSignTime));

            // The result is a localized prefix, the formatted time and a localized suffix joined
            // into one line.
            return ResManager.loadKDString("Administrator于", "DataTenantSettingPlugin_0", "laver-dfa-controller", new Object[0])
                    + formattedDate
                    + ResManager.loadKDString("签署协议", "DataTenantSettingPlugin_1", "laver-dfa-controller", new Object[0]);

        } catch (Exception e) {
            // 解析异常
            return ResManager.loadKDString("无签署记录", "DataTenantSettingPlugin_3", "laver-dfa-controller", new Object[0]);
        }
    }
}
