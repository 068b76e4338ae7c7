/*
 * Builds the current user's info object. The id is always set, while number, name and phone are
 * copied only when the platform returns an info map, so an unknown user yields an object holding
 * just the id.
 */
package kd.laver.dfa.erp.business.user.impl;

import java.util.Map;

import kd.bos.servicehelper.user.UserServiceHelper;
import kd.laver.dfa.business.entity.vo.UserInfoVO;
import kd.laver.dfa.erp.business.user.UserService;

public class UserServiceImpl implements UserService {

	@Override
	public UserInfoVO getCurrentUserInfo() {
		long userId = UserServiceHelper.getCurrentUserId();
		Map<String, Object> user = UserServiceHelper.getUserInfoByID(userId);
		UserInfoVO userInfo = new UserInfoVO();
		userInfo.setUserId(String.valueOf(userId));
		if (user != null) {
			userInfo.setNumber((String) user.get("number"));
			userInfo.setName((String) user.get("name"));
			userInfo.setPhone((String) user.get("phone"));
		}
		return userInfo;
	}

}
