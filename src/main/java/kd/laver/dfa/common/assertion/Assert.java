/*
 * Static checks that throw KDBizException carrying the given message when a condition fails;
 * notBlank and notNull both delegate to isTrue.
 */
package kd.laver.dfa.common.assertion;

import kd.bos.exception.KDBizException;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 断言：不满足时抛出业务异常(KDBizException)，消息即提示
 *
 */
public class Assert {

	/**
	 * Throwing here keeps the class from being instantiated, even through reflection.
	 */
	private Assert() {
		throw new IllegalStateException("Utility class");
	}

	public static void notBlank(String text, String message) {
		isTrue(StringUtils.isNotBlank(text), message);
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new KDBizException(message);
		}
	}

	public static void notNull(Object object, String message) {
		isTrue(object != null, message);
	}

}
