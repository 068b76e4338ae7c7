// Stand-in for the host platform: the sign-in ticket service: a random code.
package kd.bos.login.service.impl;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kd.bos.dc.api.model.Account;

public class LoginAuthenticationServiceImpl {
	private static final SecureRandom RANDOM = new SecureRandom();

	public Object generateAuthorizaCode(HttpServletRequest request, Account account, String userId) {
		Map<String, Object> result = new HashMap<>();
		result.put("errorCode", "0");
		result.put("code", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
		return result;
	}
}
