// Stand-in for the host platform: data-center account lookup (one account here).
package kd.bos.dc.utils;

import kd.bos.dc.api.model.Account;

public class AccountUtils {
	public static Account getCorrectAccount(String accountId, String tenantId) {
		return new Account(accountId, tenantId);
	}

	public static Account getAccountById(String accountId) {
		return new Account(accountId, kd.bos.context.RequestContext.get().getTenantId());
	}
}
