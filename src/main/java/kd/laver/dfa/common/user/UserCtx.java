/*
 * Captures the current request's user id and language when get is called. The user's source is
 * looked up through the user service on each call of getUserSourceType.
 */
package kd.laver.dfa.common.user;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.laver.dfa.common.enums.UserSourceType;
import kd.laver.dfa.common.utils.StringUtils;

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

	/** 用户来源（用户的usersource字段），为空时为默认来源 */
	public String getUserSourceType() {
		// The user id must be a decimal number, otherwise Long.parseLong throws
		// NumberFormatException.
		Map<String, Object> user = UserServiceHelper.getUserInfoByID(Long.parseLong(userId));
		String source = user == null ? null : (String) user.get("usersource");
		// A missing user or a blank usersource falls back to the default source value.
		return StringUtils.isBlank(source) ? UserSourceType.DEFAULT.getValue() : source;
	}

}
