/*
 * Records privacy-agreement signings and withdrawals as rows of an agreement-record entity and
 * answers questions from those rows. Each action appends a new row stamped with the request
 * context's tenant, user and current time, and older rows are never changed. Whether a party has
 * agreed is decided by the newest row alone, so a withdrawal after a signing makes the answer
 * false. The tenant check looks at rows from any user in the tenant, while the user check looks
 * only at the current user's rows.
 */
package kd.laver.dfa.erp.business.user.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.erp.business.user.PrivacyService;

public class PrivacyServiceImpl implements PrivacyService {

	private static final String ENTITY_AGREEMENT_RECORD = "dfa_agreement_record";
	private static final String TENANT_PRIVACY_AGREEMENT = "TENANT_PRIVACY_AGREEMENT";
	private static final String USER_PRIVACY_POLICY = "USER_PRIVACY_POLICY";
	private static final String SIGN_AGREE = "同意签署";
	private static final String SIGN_WITHDRAW = "撤销签署";

	@Override
	public boolean executeAgreementAction(String agreementType, boolean agree, String phone) {
		RequestContext rc = RequestContext.get();
		DynamicObject record = BusinessDataServiceHelper.newDynamicObject(ENTITY_AGREEMENT_RECORD);
		record.set("agreementtype", agreementType);
		record.set("agree", agree);
		// A null phone is stored as an empty string.
		record.set("phone", phone == null ? "" : phone);
		record.set("tenant", rc.getTenantId());
		record.set("user", rc.getCurrUserId());
		record.set("signtime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{record});
		return true;
	}

	@Override
	public boolean isTenantAgreed() {
		DynamicObject[] records = loadRecords(TENANT_PRIVACY_AGREEMENT, false);
		// With no records at all, the tenant counts as not agreed.
		return records.length > 0 && records[0].getBoolean("agree");
	}

	@Override
	public boolean isUserAgreed() {
		DynamicObject[] records = loadRecords(USER_PRIVACY_POLICY, true);
		return records.length > 0 && records[0].getBoolean("agree");
	}

	@Override
	public String getTenantPrivacyAgreeRecords() {
		List<Map<String, Object>> data = new ArrayList<>();
		for (DynamicObject record : loadRecords(TENANT_PRIVACY_AGREEMENT, false)) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("signOperation", record.getBoolean("agree") ? SIGN_AGREE : SIGN_WITHDRAW);
			// signTime is written as milliseconds since the epoch, and signOperation is one of the
			// two label constants depending on agree.
			item.put("signTime", record.getDate("signtime").getTime());
			item.put("phone", record.getString("phone"));
			item.put("userId", record.getLong("user"));
			data.add(item);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		// status and errMsg are always the success values; a tenant with no history gets an empty
		// data array.
		result.put("status", true);
		result.put("errMsg", "success");
		result.put("data", data);
		return JsonUtils.serializeObject(result);
	}

	/**
	 * 当前租户(及当前用户)某协议的记录，最新的在前
	 */
	private DynamicObject[] loadRecords(String agreementType, boolean currentUser) {
		RequestContext rc = RequestContext.get();
		QFilter filter = new QFilter("agreementtype", "=", agreementType).and("tenant", "=", rc.getTenantId());
		if (currentUser) {
			filter.and("user", "=", rc.getCurrUserId());
		}
		// Sorting by signtime descending, with ties broken by id descending, puts the latest
		// record at index 0, which the agreed checks rely on.
		return BusinessDataServiceHelper.load(ENTITY_AGREEMENT_RECORD, "agree,signtime,phone,user", filter.toArray(), "signtime desc, id desc");
	}

}
