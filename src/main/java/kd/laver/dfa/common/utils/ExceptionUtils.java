/*
 * Follows an exception's cause chain to the innermost cause and formats that cause's class name
 * and message.
 */
package kd.laver.dfa.common.utils;

/**
 * 异常工具类
 *
 */
public class ExceptionUtils {

	private ExceptionUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 取最内层异常的信息
	 */
	public static String getRootCauseMessage(Throwable e) {
		Throwable root = e;
		// Stopping when a cause points to itself keeps a self-referencing exception from looping
		// here.
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		// Example output: "IOException: closed"; a null message gives "IOException: null".
		return root.getClass().getSimpleName() + ": " + root.getMessage();
	}

}
