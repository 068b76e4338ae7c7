/*
 * Exercises the user-facing controllers: current user info, signing the user agreement, permission
 * checks, and the link to the new DFA front end, which needs the new_dfa_url system parameter.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.UserInfoVO;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;
import kd.laver.dfa.controller.openapi.vo.PermissionCheckVO;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;

class UserControllerTest extends HostTest {

	@Test
	void infoIsTheCurrentUser() {
		// Without asUser the tests run as user 1000, whose number is administrator.
		UserInfoVO info = new UserController().info().getData();
		assertEquals("1000", info.getUserId());
		assertEquals("administrator", info.getNumber());
	}

	@Test
	void signingByApiRecordsTheUserAgreement() {
		asUser(4001);
		// A user who has not signed yet is not recorded as agreed until the controller signs for
		// them.
		assertEquals(false, new PrivacyServiceImpl().isUserAgreed());
		assertTrue(new UserController().signAgreementAction().getData());
		assertTrue(new PrivacyServiceImpl().isUserAgreed());
	}

	@Test
	void permissionIsHeldByAdministratorsAndGrantedItemsOnly() {
		PermissionController controller = new PermissionController();
		CustomApiResult<PermissionCheckVO> admin = controller.checkPermission("REPORT_GEN");
		assertTrue(admin.getData().getHasPermission());
		// Even the administrator has no permission for a type that does not exist.
		assertEquals(false, controller.checkPermission("NO_SUCH_TYPE").getData().getHasPermission());
		asUser(4002);
		// An ordinary user with no granted item lacks the permission.
		assertEquals(false, controller.checkPermission("REPORT_GEN").getData().getHasPermission());
	}

	@Test
	void newDfaUrlNeedsTheConfigurationAndCarriesATicket() {
		NewDfaUrlController controller = new NewDfaUrlController();
		// A missing parameter comes back as a message in the result, not as an exception.
		assertEquals("系统参数 new_dfa_url 未配置", controller.getUrl("1000", "1", null).getMessage());
		DynamicObject config = BusinessDataServiceHelper.newDynamicObject("dfa_sysconfig");
		config.set("code", "new_dfa_url");
		config.set("type", "text");
		config.set("value", "http://localhost:9/dfa");
		SaveServiceHelper.save(new DynamicObject[]{config});
		// The config cache is refreshed after saving so that the controller reads the saved value.
		SysConfigServiceHelper.refreshConfigValueCache("new_dfa_url");
		String url = controller.getUrl("1000", "1", null).getData();
		// The link is the configured base plus /PC/, then a ticket query with
		// grant_type=authorization_ticket, ending with the account id.
		assertTrue(url.matches("http://localhost:9/dfa/PC/\\?ticket=\\w+&grant_type=authorization_ticket&.*&instanceAccountId=1"), url);
		// The account id comes from the request context ("1"), not from the argument passed.
		assertTrue(controller.getUrl("4002", "9", null).getData().endsWith("&instanceAccountId=1"), "the current account, not the one passed");
		// Deleting the row and refreshing again leaves the parameter unconfigured for other tests.
		DeleteServiceHelper.delete("dfa_sysconfig", new QFilter("code", "=", "new_dfa_url").toArray());
		SysConfigServiceHelper.refreshConfigValueCache("new_dfa_url");
	}
}
