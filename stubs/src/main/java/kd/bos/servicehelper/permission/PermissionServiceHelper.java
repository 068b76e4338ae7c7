// Stand-in for the host platform: permissions from the user rows: an administrator holds all organisations.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Store;

public class PermissionServiceHelper {
	public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityId, String permItemId) {
		DynamicObject user = Store.loadOne("bos_user", userId);
		boolean admin = user != null && !user.getString("admintype").isEmpty();
		return new HasPermOrgResult(admin, new ArrayList<>());
	}
}
