/*
 * Collects a user's phone number, sends an SMS verification code and, once the code checks out,
 * records the user's privacy agreement. The OK button starts disabled and is enabled only while
 * the agreement checkbox is ticked. Sending a code hides the send button behind a countdown, and
 * the countdown's end listener brings the button back. Signing first checks the entered code
 * against the phone, then runs the agreement action. On success it notifies the parent view,
 * returns "ok" to it and closes this form.
 */
package kd.laver.dfa.controller.formplugin;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.CountDown;
import kd.bos.ext.form.control.events.CountDownEvent;
import kd.bos.ext.form.control.events.CountDownListener;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.sms.LoginMessageUtils;
import kd.laver.dfa.erp.business.user.PhoneVerifyService;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.exception.PhoneNoException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeCheckException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeExcessException;
import kd.laver.dfa.erp.business.user.impl.PhoneVerifyServiceImpl;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * User service agreement signing user information collection form
 */
public class AgreementSigningPlugin extends AbstractFormPlugin {

    /**
     * Logs only the failures caught by the two outer catch blocks.
     */
    private static final Log log = LogFactory.getLog(AgreementSigningPlugin.class);
    private static final String FI_DFA_PLUGIN = "fi-daf-plugin";
    private static final String SENDPHONECODE = "sendphonecode";
    private static final String PHONECOUNTOWNAP = "phonecountdownap";
    private static final String PHONELABELAP = "phonelabelap";
    //Label showing the remaining seconds of the countdown
    private static final String PHONESECONDLABEL= "phonesecondlabel";

    /**
     * Each plugin instance creates its own service objects; both handlers below use them on every
     * click.
     */
    private PhoneVerifyService phoneVerifyService = new PhoneVerifyServiceImpl();

    private PrivacyService privacyService = new PrivacyServiceImpl();

    //Phone number is empty tips
    private static final String TIP_PHONE_EMPTY = ResManager.loadKDString("请输入手机号","AgreementSigningPlugin_1",FI_DFA_PLUGIN,new Object[0]);
    //The format of the mobile phone number is incorrect
    private static final String TIP_PHONE_FORMAT = ResManager.loadKDString("请输入正确格式的手机号","AgreementSigningPlugin_2",FI_DFA_PLUGIN,new Object[0]);
    // Sending verification code too frequently is prompted
    private static final String TIP_CODE_REPEAT = ResManager.loadKDString("发送验证码过于频繁","AgreementSigningPlugin_3",FI_DFA_PLUGIN,new Object[0]);
    //Verification Code Issuing Reminder across max
    private static final String TIP_CODE_EXCESS = ResManager.loadKDString("超过每日发送验证码次数限制","AgreementSigningPlugin_4",FI_DFA_PLUGIN,new Object[0]);
    // Sent tips
    private static final String TIP_CODE_SENT = ResManager.loadKDString("发送成功","AgreementSigningPlugin_5",FI_DFA_PLUGIN,new Object[0]);
    //Verification code error
    private static final String TIP_CODE_CHK_ERROR = ResManager.loadKDString("验证码不正确","AgreementSigningPlugin_6",FI_DFA_PLUGIN,new Object[0]);
    //Verification code is empty
    private static final String TIP_CODE_CHK_EMPTY = ResManager.loadKDString("请输入验证码","AgreementSigningPlugin_7",FI_DFA_PLUGIN,new Object[0]);
    //The verification code is wrong, please resend the verification code
    private static final String TIP_CODE_CHK_LIMIT = ResManager.loadKDString("验证码不正确，请重新发送验证码","AgreementSigningPlugin_8",FI_DFA_PLUGIN,new Object[0]);
    // Signing tips successfully
    private static final String TIP_SIGNING_OK = ResManager.loadKDString("协议签署成功","AgreementSigningPlugin_9",FI_DFA_PLUGIN,new Object[0]);
    //Signing failed
    private static final String TIP_SIGNING_FALSE = ResManager.loadKDString("签署失败，请联系管理员","AgreementSigningPlugin_10",FI_DFA_PLUGIN,new Object[0]);
    // Only supports the mobile phone numbers in the country
    private static final String TIP_PHONE_CHINA = ResManager.loadKDString("暂只支持国内的手机号","AgreementSigningPlugin_11",FI_DFA_PLUGIN,new Object[0]);


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the keys handled in click() act; "useragreement" and "privacy" are registered but
        // fall to the default branch and do nothing in this method.
        addClickListeners("useragreement", "privacy", SENDPHONECODE, "btnok", "llmservice", "llmprivacy", "dfaprivacy");
        // The countdown control and both labels are the same ones that startCountDown shows, so
        // the end listener can undo exactly what it did.
        addCountDownListener(SENDPHONECODE, PHONECOUNTOWNAP, PHONELABELAP,PHONESECONDLABEL);
    }
    /**
     * Hangs a listener on the countdown control that restores the send button and hides the
     * countdown and every given label when the timer runs out.
     */
    private void addCountDownListener(String btnKey, String countdownap, String... lableap) {
        CountDown phoneNewCountDown = this.getControl(countdownap);
        phoneNewCountDown.addCountDownListener(new CountDownListener() {
            @Override
            public void onCountDownEnd(CountDownEvent evt) {
                // The anonymous listener reaches the form's view through the outer instance,
                // because it runs later on the countdown end event.
                AgreementSigningPlugin.this.getView().setVisible(true, btnKey);
                AgreementSigningPlugin.this.getView().setVisible(Boolean.FALSE, countdownap);
                for (String s : lableap) {
                    AgreementSigningPlugin.this.getView().setVisible(Boolean.FALSE, s);
                }
            }
        });
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // OK stays disabled until propertyChanged sees the agreement checkbox ticked.
        this.getView().setEnable(false, "btnok");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            case "llmservice":
                // The three agreement links open fixed documents in a new browser page without
                // touching the model.
                this.getView().openUrl("https://account.vendor-cloud.example/privacy?id=3555462382394523648");
                break;
            case "llmprivacy":
                this.getView().openUrl("https://account.vendor-cloud.example/privacy?id=3555465010383933440");
                break;
            case "dfaprivacy":
                this.getView().openUrl("https://idaas.vendor.example/idaas/file/DfaAgreement.html?type=privacy");
                break;
            case SENDPHONECODE:
                sendPhoneCode();
                break;
            case "btnok":
                signingAgreement();
                break;
            default:
                break;
        }

    }

    /**
     * Send mobile phone verification code
     */
    private void sendPhoneCode() {

        try {
            String phone = (String) this.getModel().getValue("phone");
            // A blank number passes this check so that the service reports it as empty. A
            // non-blank number must carry the +86 prefix, so a number typed without it gets the
            // domestic-only tip and no code is sent.
            if (!StringUtils.isBlank(phone) && !phone.startsWith("+86")) {
                this.getView().showTipNotification(TIP_PHONE_CHINA, 2000);
                return;
            }

            try {
                // The service signals a bad or empty number and a send that is too frequent or
                // over the daily limit by throwing, not by a return value.
                phoneVerifyService.sendVerifyCode(phone);
            } catch (PhoneNoException e) {
                // Only PHONE_NO_EMPTY maps to the empty tip; any other error type is shown as a
                // format error.
                this.getView().showTipNotification(e.getErrorType() == PhoneNoException.ErrorType.PHONE_NO_EMPTY ? TIP_PHONE_EMPTY : TIP_PHONE_FORMAT, 2000);
                return;
            } catch (VerifyCodeExcessException e) {
                // REPEAT_SEND maps to the too-frequent tip; any other error type is reported as
                // the daily limit being exceeded.
                this.getView().showTipNotification(e.getErrorType() == VerifyCodeExcessException.ErrorType.REPEAT_SEND ? TIP_CODE_REPEAT : TIP_CODE_EXCESS, 2000);
                return;
            }

            this.getView().showSuccessNotification(TIP_CODE_SENT, 2000);
            // The countdown starts only after a send that returned normally, so failed sends leave
            // the button clickable.
            startCountDown(SENDPHONECODE, PHONECOUNTOWNAP, PHONELABELAP,PHONESECONDLABEL);
        } catch (Exception e) {
            // Any other exception, including one thrown while setting up the countdown, gets a
            // generic tip and is logged with its stack trace.
            this.getView().showTipNotification("System busy", 2000);
            log.error("dfa_签署协议_发送手机验证码出现异常", e);
        }
    }

    /**
     * Sets the countdown length from the account's SMS timeout and swaps the send button for the
     * countdown and its labels.
     */
    private void startCountDown(String btnKey, String countdownap, String... lableap) {
        CountDown countDown = this.getControl(countdownap);
        // The account is resolved from the current request's account and tenant ids, so the
        // timeout follows the tenant's own SMS settings.
        Account correctAccount = AccountUtils.getCorrectAccount(RequestContext.get().getAccountId(), RequestContext.get().getTenantId());
        int msgTimeout = LoginMessageUtils.getMsgTimeout(correctAccount);
        // One is subtracted so the timer ends a step before the timeout; a timeout of 60 gives a
        // duration of 59.
        countDown.setDuration(msgTimeout-1);
        this.getView().setVisible(Boolean.FALSE, btnKey);
        this.getView().setVisible(Boolean.TRUE, countdownap);
        for (String s : lableap) {
            this.getView().setVisible(Boolean.TRUE, s);
        }
    }

    /**
     * Signature agreement
     */
    private void signingAgreement() {
        try {
            String phone = (String) this.getModel().getValue("phone");
            boolean codeMatch;
            //Verify the verification code
            try {
                // Returns false for a code that does not match and throws for an empty code or one
                // that can no longer be checked, so the two cases get different tips below.
                codeMatch = phoneVerifyService.checkVerifyCode(phone, (String) this.getModel().getValue("verifyphonecode"));
            } catch (PhoneNoException e) {
                this.getView().showTipNotification(e.getErrorType() == PhoneNoException.ErrorType.PHONE_NO_EMPTY ? TIP_PHONE_EMPTY : TIP_PHONE_FORMAT, 2000);
                return;
            } catch (VerifyCodeCheckException e) {
                // EMPTY asks for a code; any other check error tells the user the code is wrong
                // and must be resent.
                this.getView().showTipNotification(e.getErrorType() == VerifyCodeCheckException.ErrorType.EMPTY ? TIP_CODE_CHK_EMPTY : TIP_CODE_CHK_LIMIT, 2000);
                return;
            }
            // A plain mismatch only shows the wrong-code tip and leaves the form open for another
            // try.
            if (!codeMatch) {
                this.getView().showTipNotification(TIP_CODE_CHK_ERROR, 2000);
                return;
            }

            // Agrees to the user privacy policy for this phone; a false result is a reported
            // failure, while exceptions go to the outer catch.
            boolean success = privacyService.executeAgreementAction("USER_PRIVACY_POLICY", true,phone);
            if (success) {
                // The success tip goes to the parent view because this form closes right after.
                // The "ok" result must be handed back before close() so that the parent receives
                // it.
                this.getView().getParentView().showSuccessNotification(TIP_SIGNING_OK);
                this.getView().returnDataToParent("ok");
                this.getView().close();
            } else {
                // On failure a modal message is shown and the form stays open.
                this.getView().showMessage(TIP_SIGNING_FALSE);
            }
        } catch (Exception e) {
            this.getView().showTipNotification("System busy", 2000);
            log.error("dfa_签署协议出现异常", e);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        // Only changes to the agreement checkbox affect the OK button; other fields are ignored.
        if (StringUtils.equals("checkboxfield", fieldKey)) {
            Object flag = this.getModel().getValue("checkboxfield");

            // The value is read as text, so only "true" in any letter case enables OK; null or any
            // other value disables it.
            if (null != flag && Boolean.parseBoolean(flag.toString())) {
                this.getView().setEnable(true, "btnok");
            } else {
                this.getView().setEnable(false, "btnok");
            }
        }
    }

}
