package kd.laver.dfa.erp.business.user;

/**
 * 会员权益服务（会员用户按次使用的功能）
 *
 */
public interface MemberPrivilegeService {

	/**
	 * 校验当前会员是否还有该权益，没有时抛出KDBizException
	 */
	void checkMemberPrivilege(String privilegeCode);

	/**
	 * 扣减一次该权益
	 */
	void deductPrivilege(String privilegeCode);

}
