// Stand-in for the host platform: string helpers.
package kd.bos.dataentity.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** Null, blank text, or an empty map or collection. */
	public static boolean isBlank(Object s) {
		if (s instanceof java.util.Map || s instanceof java.util.Collection) {
			return s instanceof java.util.Map ? ((java.util.Map<?, ?>) s).isEmpty() : ((java.util.Collection<?>) s).isEmpty();
		}
		return s == null || s.toString().trim().isEmpty();
	}

	public static boolean isNotBlank(Object s) {
		return !isBlank(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
