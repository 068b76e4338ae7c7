// Stand-in for the host platform: permissions from the user rows (bos_user.admintypes, bos_user.permitems).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.model.AdminType;
import kd.bos.standin.Store;

public class PermissionServiceHelper {
	private static java.util.List<String> list(long userId, String field) {
		DynamicObject user = Store.loadOne("bos_user", userId);
		return user == null ? new ArrayList<>() : java.util.Arrays.asList(user.getString(field).split(","));
	}

	private static boolean isAdmin(long userId) {
		return !String.join("", list(userId, "admintypes")).isEmpty();
	}

	public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityId, String permItemId) {
		// Arguments after userId are ignored: an administrator gets all-org permission and anyone
		// else no organisations, whereas the host returns the granted ones.
		return new HasPermOrgResult(isAdmin(userId), new ArrayList<>());
	}

	public static boolean isAdminUser(long userId, AdminType adminType) {
		return isAdminUser(userId, adminType.getValue());
	}

	public static boolean isAdminUser(long userId, String adminType) {
		return list(userId, "admintypes").contains(adminType);
	}

	/** An administrator holds every permission item; another user those granted on the row ("entity/item"). */
	public static boolean checkPermission(long userId, String entityNum, String permItemId) {
		return isAdmin(userId) || list(userId, "permitems").contains(entityNum + "/" + permItemId);
	}
}
