/*
 * Formats and parses dates with SimpleDateFormat, making a new formatter on each call so that
 * concurrent calls share no formatter state.
 */
package kd.laver.dfa.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 *
 */
public class TimeUtils {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private TimeUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 按格式输出时间，时间为null时为null
	 */
	public static String convert(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 解析"yyyy-MM-dd HH:mm:ss"格式的时间
	 */
	public static Date convert2DateTime(String text) {
		try {
			// Parsing is lenient by default, so an out-of-range month rolls over into the next
			// year instead of failing. Text that does not match the pattern throws
			// IllegalArgumentException.
			return new SimpleDateFormat(DATE_TIME_PATTERN).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

}
