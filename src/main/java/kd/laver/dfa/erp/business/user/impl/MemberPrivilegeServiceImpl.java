/*
 * Checks and deducts per-use member privileges for one user by calling a remote business service
 * through the dispatch helper. tryCreate captures the user id once from the user context, so an
 * instance keeps that user even if the context later changes. Both methods pass the method name,
 * user id and privilege code to invoke, and they raise a business exception when the returned code
 * is not 200.
 */
package kd.laver.dfa.erp.business.user.impl;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.erp.business.user.MemberPrivilegeService;

/**
 * 会员权益服务：向会员计费服务查询、扣减当前用户的权益
 *
 */
public class MemberPrivilegeServiceImpl implements MemberPrivilegeService {

	private static final Log log = LogFactory.getLog(MemberPrivilegeServiceImpl.class);

	private final String userId;

	private MemberPrivilegeServiceImpl(String userId) {
		this.userId = userId;
	}

	/**
	 * 为当前用户创建
	 */
	public static MemberPrivilegeService tryCreate() {
		return new MemberPrivilegeServiceImpl(UserCtx.get().getUserId());
	}

	@Override
	public void checkMemberPrivilege(String privilegeCode) {
		Map<String, Object> result = invoke("getPrivilege", privilegeCode);
		// String.valueOf lets both a numeric 200 and the text "200" pass. A left count of 0 or
		// less fails even when the code is 200.
		if (!"200".equals(String.valueOf(result.get("code"))) || ((Number) result.get("left")).intValue() <= 0) {
			throw new KDBizException("会员权益不足，请开通会员：" + privilegeCode);
		}
	}

	@Override
	public void deductPrivilege(String privilegeCode) {
		Map<String, Object> result = invoke("deductPrivilege", privilegeCode);
		if (!"200".equals(String.valueOf(result.get("code")))) {
			throw new KDBizException("会员权益扣减失败：" + privilegeCode);
		}
		log.info("user {} privilege {} left {}", userId, privilegeCode, result.get("left"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> invoke(String method, String privilegeCode) {
		return (Map<String, Object>) DispatchServiceHelper.invokeBizService("member", "privilege", "MemberPrivilegeService", method, userId, privilegeCode);
	}

}
