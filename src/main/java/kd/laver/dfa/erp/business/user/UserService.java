package kd.laver.dfa.erp.business.user;

import kd.laver.dfa.business.entity.vo.UserInfoVO;

/**
 * 用户服务
 *
 */
public interface UserService {

	/**
	 * 当前用户信息
	 */
	UserInfoVO getCurrentUserInfo();

}
