package kd.laver.dfa.common.user;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;

/**
 * 当前用户上下文，取自请求上下文
 *
 */
public class UserCtx {

	private final String userId;
	private final Lang lang;

	private UserCtx(String userId, Lang lang) {
		this.userId = userId;
		this.lang = lang;
	}

	public static UserCtx get() {
		RequestContext rc = RequestContext.get();
		return new UserCtx(rc.getUserId(), rc.getLang());
	}

	public String getUserId() {
		return userId;
	}

	public Lang getLang() {
		return lang;
	}

}
