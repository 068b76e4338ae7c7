/*
 * Handles the encrypted trial equity: it decrypts the equity, stamps an activation time, and
 * judges whether the stored equity is still within its trial days. The stored copy comes from the
 * single config row loaded with an empty filter. On the read path, a missing value or a decryption
 * or parse error is logged and becomes an empty string or false. setTrialActiveTime instead wraps
 * any failure in IllegalStateException, and it returns the stamped JSON without storing it.
 */
package kd.laver.dfa.erp.business.user.license.impl;

import java.time.LocalDateTime;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.secret.SecretUtil;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.model.dto.TrialLicenseDto;

public class TrialLicenseServiceImpl implements TrialLicenseService {

	private static final Log log = LogFactory.getLog(TrialLicenseServiceImpl.class);

	/**
	 * Shared by all calls. Dates are written as ISO text rather than numeric timestamps, and the
	 * Java time module reads them back.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper()
			.registerModule(new JavaTimeModule())
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

	@Override
	public String setTrialActiveTime(String encryptedEquity) {
		try {
			String json = SecretUtil.decrypt(new SecretUtil.EncryptionResult(encryptedEquity));
			TrialLicenseDto dto = objectMapper.readValue(json, TrialLicenseDto.class);
			dto.setActiveTime(LocalDateTime.now());
			return objectMapper.writeValueAsString(dto);
		} catch (Exception e) {
			throw new IllegalStateException("setTrialActiveTime failed: " + e.getMessage(), e);
		}
	}

	@Override
	public String getDecryptedEquityJsonString() {
		DynamicObject config = BusinessDataServiceHelper.loadSingle("dfa_trial_config", "trialequityinfo_tag", new QFilter[]{});
		if (config == null || StringUtils.isEmpty(config.getString("trialequityinfo_tag"))) {
			return "";
		}
		try {
			return SecretUtil.decrypt(new SecretUtil.EncryptionResult(config.getString("trialequityinfo_tag")));
		} catch (Exception e) {
			log.error("getDecryptedEquityJsonString failed: " + e.getMessage());
			return "";
		}
	}

	@Override
	public boolean isTrialValid() {
		String json = getDecryptedEquityJsonString();
		if (StringUtils.isEmpty(json)) {
			return false;
		}
		try {
			TrialLicenseDto dto = objectMapper.readValue(json, TrialLicenseDto.class);
			// The trial ends exactly trialDays after activation. Activation at 10:00 with 7 trial
			// days stays valid until just before 10:00 seven days later. A zero-day trial or a
			// missing activeTime is never valid.
			return dto.getActiveTime() != null && LocalDateTime.now().isBefore(dto.getActiveTime().plusDays(dto.getTrialDays()));
		} catch (Exception e) {
			log.error("isTrialValid failed: " + e.getMessage());
			return false;
		}
	}

}
