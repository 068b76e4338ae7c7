/*
 * Serves user endpoints: the current user's info, a privilege check, and signing the user privacy
 * policy. The info and signing calls delegate to UserService and PrivacyService and return their
 * results wrapped in a success response.
 */
package kd.laver.dfa.controller.openapi;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.UserInfoVO;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.UserService;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;
import kd.laver.dfa.erp.business.user.impl.UserServiceImpl;

@ApiController(desc = "用户", value = "dfa")
@ApiMapping("/user")
public class UserController {

	private static final Log logger = LogFactory.getLog(UserController.class);

	private final UserService userService = new UserServiceImpl();

	private final PrivacyService privacyService = new PrivacyServiceImpl();

	@ApiPostMapping(value = "/info", desc = "用户信息")
	public CustomApiResult<UserInfoVO> info() {
		// The service resolves the current user itself, so this endpoint takes no parameters.
		return CustomApiResult.success(userService.getCurrentUserInfo());
	}

	@ApiPostMapping(value = "/checkUserPrivilege", desc = "校验用户权益")
	public CustomApiResult<Boolean> checkUserPrivilege(@ApiParam("type") String type) {
		return CustomApiResult.success(true);
	}

	/**
	 * 签署用户协议
	 *
	 * @return 返回是否签署成功
	 */
	@ApiPostMapping(value = "/agreements/sign", desc = "签署用户协议")
	public CustomApiResult<Boolean> signAgreementAction() {
		// Signs the USER_PRIVACY_POLICY agreement with the flag true and a null third argument,
		// and returns the service's boolean as the result.
		boolean result = privacyService.executeAgreementAction("USER_PRIVACY_POLICY", true, null);
		return CustomApiResult.success(result);
	}
}
