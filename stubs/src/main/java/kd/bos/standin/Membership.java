// Stand-in for the membership / billing service (member privileges): it answers unpaid, i.e. a user holds no
// privilege; nothing here grants one (only test code may, by filling LEFT); a deduction takes one of those.
package kd.bos.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Membership {
	/** "userId/code" → privileges left */
	private static final Map<String, Integer> LEFT = new ConcurrentHashMap<>();

	private Membership() {
	}

	/** getPrivilege(userId, code) → {code: 200, left}; deductPrivilege(userId, code) → {code: 200 | 403, left}. */
	public static synchronized Map<String, Object> invoke(String method, Object[] params) {
		String key = params[0] + "/" + params[1];
		int left = LEFT.getOrDefault(key, 0);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", 200);
		switch (method) {
		case "getPrivilege":
			break;
		case "deductPrivilege":
			if (left <= 0) {
				answer.put("code", 403);
			} else {
				LEFT.put(key, --left);
			}
			break;
		default:
			throw new IllegalArgumentException("no membership method " + method);
		}
		answer.put("left", left);
		return answer;
	}
}
