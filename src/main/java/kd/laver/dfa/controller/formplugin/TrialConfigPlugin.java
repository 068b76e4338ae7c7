/*
 * Guards saving the single trial equity config record. Before the save operation it cancels when a
 * config record already exists, when the equity field is empty, or when the field cannot be
 * decrypted and parsed into a TrialLicenseDto. Otherwise it has the license service set the trial
 * active time and writes the encrypted result back into the field, so the saved value is that
 * ciphertext.
 */
package kd.laver.dfa.controller.formplugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.secret.SecretUtil;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;
import kd.laver.dfa.erp.business.user.model.dto.TrialLicenseDto;

public class TrialConfigPlugin extends AbstractFormPlugin {
    private TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();
    /**
     * Shared across instances and set up once; the java.time module lets the DTO's java.time
     * fields be deserialized.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new JavaTimeModule());
    private static final Log log = LogFactory.getLog(TrialConfigPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("save");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();
        if (StringUtils.equals("save", key)) {
            // An empty filter array loads every config record, so any existing record blocks a new
            // save.
            DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("dfa_trial_config", "", new QFilter[]{});
            String trialequityinfo = this.getModel().getValue("trialequityinfo_tag").toString();
            // The existing-record check runs before the empty check, so a second copy is refused
            // whatever the input.
            if (dynamicObject.length > 0) {
                this.getView().showTipNotification("There can only be one copy of equity data");
                args.setCancel(true);
                return;
            }
            if (StringUtils.isEmpty(trialequityinfo)) {
                getView().showTipNotification("Please add data first");
                args.setCancel(true);
                return;
            }
            // Validation decrypts the field value, so it has to be in the form that
            // SecretUtil.EncryptionResult accepts.
            if (!this.loadDataIsValid(trialequityinfo)){
                getView().showTipNotification("输入不符合规范");
                args.setCancel(true);
                return;
            }
            trialequityinfo = trialLicenseService.setTrialActiveTime(trialequityinfo);
            SecretUtil.EncryptionResult encryptionResult = SecretUtil.encrypt(trialequityinfo);
            // The encrypted value replaces the field before the save proceeds, so the stored field
            // holds the result of this encryption.
            this.getModel().setValue("trialequityinfo_tag", encryptionResult.getEncryptedData());
        }
    }

    /**
     * 校验权益是否符号规范
     */
    public boolean loadDataIsValid(String data) {
        try {
            // 解密后反序列化为 TrialLicenseDto, 进行校验
            SecretUtil.EncryptionResult encryptionResult = new SecretUtil.EncryptionResult(data);
            String decryptedData = SecretUtil.decrypt(encryptionResult);
            // The parsed object is discarded; only whether parsing succeeds matters.
            objectMapper.readValue(decryptedData, TrialLicenseDto.class);
        }catch (Exception e) {
            // Decryption and parse failures are both logged by message only and returned as false,
            // so the caller shows one generic tip.
            log.error("Data validation failed: {}", e.getMessage());
            return false;
        }
        return true;
    }
}
