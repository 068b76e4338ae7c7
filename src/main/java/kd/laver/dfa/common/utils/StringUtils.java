/*
 * Null-safe string checks: empty means null or zero length, and blank also covers text made only
 * of whitespace.
 */
package kd.laver.dfa.common.utils;

/**
 * 字符串工具类
 *
 */
public class StringUtils {

	private StringUtils() {
		throw new IllegalStateException("Utility class");
	}

	public static String getEmpty() {
		return "";
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		// trim strips characters at or below the space character, so a string of spaces and tabs
		// counts as blank.
		return str == null || str.trim().isEmpty();
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean equals(String a, String b) {
		// Two nulls are equal; null and any string are not.
		return a == null ? b == null : a.equals(b);
	}

}
