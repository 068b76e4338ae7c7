// Stand-in for the host platform's request context: the current user, tenant and session of this thread.
package kd.bos.context;

import kd.bos.lang.Lang;
import kd.bos.session.SessionManager;

public class RequestContext {
	private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

	private long userId;
	private String tenantId = "dfa-tenant";
	private String accountId = "1";
	private long orgId = 100000L;
	private String client = "web";
	private String clientFullContextPath = "http://localhost:8080/";

	public static RequestContext get() {
		return CURRENT.get();
	}

	/** Makes a context for a user on this thread (the host does this per request). */
	public static RequestContext create(long userId) {
		RequestContext rc = new RequestContext();
		rc.userId = userId;
		rc.clientFullContextPath = "http://localhost:" + System.getProperty("host.port", "8080") + "/";
		CURRENT.set(rc);
		return rc;
	}

	public String getUserId() {
		return String.valueOf(userId);
	}

	public long getCurrUserId() {
		return userId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getTenantCode() {
		return tenantId;
	}

	public String getAccountId() {
		return accountId;
	}

	public long getOrgId() {
		return orgId;
	}

	public String getClient() {
		return client;
	}

	public String getClientFullContextPath() {
		return clientFullContextPath;
	}

	/** One session per user here. */
	public String getGlobalSessionId() {
		return "session-" + userId;
	}

	public Lang getLang() {
		String lang = SessionManager.getSessionValue(getGlobalSessionId(), "language");
		return Lang.from(lang == null ? "zh_CN" : lang);
	}
}
