// Stand-in for the host platform: the user service over the bos_user rows.
package kd.bos.servicehelper.user;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class UserServiceHelper {
	public static long getCurrentUserId() {
		return RequestContext.get().getCurrUserId();
	}

	public static Map<String, Object> getUserInfoByID(long userId) {
		DynamicObject user = Store.loadOne("bos_user", userId);
		return user == null ? null : new java.util.LinkedHashMap<>(user.getValuesForStore());
	}
}
