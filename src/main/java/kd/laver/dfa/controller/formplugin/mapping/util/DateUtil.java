package kd.laver.dfa.controller.formplugin.mapping.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.login.utils.DateUtils;

/**
 * 日期/时间工具类
 */
public class DateUtil {

    /**
     * 基准时间字符串
     */
    public static final String ORIGIN_TIME_STR = "1900-01-01 00:00:00";
    /**
     * 一天的毫秒数
     */
    public static final long ONE_DAY_MILLISECOND = 1000 * 60 * 60 * 24L;
    /**
     * 时间格式
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        // SimpleDateFormat is not thread-safe, so each thread gets its own instance through
        // ThreadLocal.
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    private static final ThreadLocal<DateFormat> DATE_FORMAT_HHMMSS = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private DateUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 日期字符串转化为日期对象
     *
     * @param dateStrs yyyy-MM-dd格式的日期字符串
     * @return 日期集合
     * @see DateUtils#parseDate(String)
     */
    public static List<Date> parseDates(String[] dateStrs) {
        // Null entries are dropped before parsing, so the result can be shorter than the input; a
        // null array itself throws NullPointerException.
        return Arrays.stream(dateStrs).filter(Objects::nonNull).map(DateUtils::parseDate).collect(Collectors.toList());
    }

    /**
     * 计算日期之间的天数
     *
     * @param beforeDate 日期之前
     * @param afterDate  日期之后
     * @return 天数，格式：
     * <pre>
     *     beforeDate<=afterDate => {n>=0}
     *     beforeDate>afterDate => {n<0}
     *     任一日期为null => null
     * </pre>
     */
    public static Long dateSpan(Date beforeDate, Date afterDate) {
        // 参数预处理，转换为yyyy-MM-dd格式
        afterDate = dateDeal(afterDate);
        // Both dates are cut to midnight first, so the division counts calendar days, not elapsed
        // 24-hour spans. Example: 2020-01-01 23:00 to 2020-01-02 01:00 gives 1, not 0.
        beforeDate = dateDeal(beforeDate);
        return (beforeDate == null || afterDate == null) ? null : (afterDate.getTime() - beforeDate.getTime()) / ONE_DAY_MILLISECOND;
    }

    /**
     * 在设置日期的时候，可能会设置时分秒之类的，导致后面的日期相减和日期比较时，有时会预料之外的情况。
     * 需要将日期统一处理为{yyyy-MM-dd}，即统一置零
     *
     * @param date 目标日期
     * @return date为yyyy-MM-dd 00:00:00
     * @see DateUtil#dateToStr(Date)
     * @see DateUtil#strToDate(String)
     */
    public static Date dateDeal(Date date) {
        // Cuts the time by formatting to yyyy-MM-dd and parsing back, in the default time zone.
        return date == null ? null : DateUtil.strToDate(DateUtil.dateToStr(date));
    }


    public static String dateToStr(Date date) {
        return DATE_FORMAT.get().format(date);
    }

    public static Date strToDate(String date) {

        try {
            return DATE_FORMAT.get().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Because of overload resolution, a String argument goes to strToDate(String); this one runs
     * only for other static types. It expects yyyy-MM-dd HH:mm:ss from toString(), so a date
     * without a time part fails to parse and yields null.
     */
    public static Date strToDate(Object date) {

        if (null == date) {
            return null;
        }

        try {
            return DATE_FORMAT_HHMMSS.get().parse(date.toString());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getMonth(Date date) {
        // The Integer round trip drops the leading zero: 2024-03-05 gives "3".
        return Integer.valueOf(dateToStr(date).split("-")[1]).toString();
    }

    public static String getYear(Date date) {
        return dateToStr(date).split("-")[0];
    }

    /**
     * 获取当前年份
     *
     * @return now year
     */
    public static int getCurrentYear() {
        return Integer.parseInt(dateToStr(new Date()).split("-")[0]);
    }

    public static String format(Date date, String format) {
        if (date == null) {
            return "";
        }
        // Builds a new formatter per call; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * 日期加1天
     *
     * @param date 要加的日期
     * @return 加完后的日期
     */
    public static Date incDate(Date date) {
        return incDate(date, 1);
    }

    /**
     * 日期减1天
     *
     * @param date 要减的日期
     * @return 减完后的日期
     */
    public static Date decDate(Date date) {
        return decDate(date, 1);
    }

    /**
     * 日期加天
     *
     * @param date 要加的日期
     * @param day  加的天数
     * @return 加完后的日期
     */
    public static Date incDate(Date date, int day) {

        // Adds whole 24-hour blocks, then cuts to midnight. Example: 2024-03-05 15:30 plus 1 gives
        // 2024-03-06 00:00. Day 0 returns the input unchanged, time included.
        return day == 0 ? date : dateDeal(new Date(date.getTime() + ONE_DAY_MILLISECOND * day));
    }
    /**
     * 日期加天
     *
     * @param date 要加的日期
     * @param day  加的天数
     * @return 加完后的日期
     */
    public static Date incDateTime(Date date, int day) {

        // Same arithmetic as incDate, but the time of day is kept.
        return day == 0 ? date : new Date(date.getTime() + ONE_DAY_MILLISECOND * day);

    }

    /**
     * 日期减天
     *
     * @param date 要减的日期
     * @param day  减的天数
     * @return 减完后的日期
     */
    public static Date decDate(Date date, int day) {
        return incDate(date, day * -1);
    }

    /**
     * 日期加1月
     *
     * @param date 要加的日期
     * @return 加完后的日期
     */
    public static Date incMonth(Date date) {
        return incMonth(date, 1);
    }

    /**
     * 日期减1月
     *
     * @param date 要减的日期
     * @return 减完后的日期
     */
    public static Date decMonth(Date date) {
        return decMonth(date, 1);
    }

    /**
     * 日期加月
     *
     * @param date  要加的日期
     * @param month 加的月数
     * @return 加完后的日期
     */
    public static Date incMonth(Date date, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar clamps to the end of the month: 2024-01-31 plus one month gives 2024-02-29. The
        // time of day is kept, not cut.
        c.add(Calendar.MONTH, month);
        return c.getTime();
    }

    /**
     * 日期减月
     *
     * @param date  要减的日期
     * @param month 减的月数
     * @return 减完后的日期
     */
    public static Date decMonth(Date date, int month) {
        return incMonth(date, month * -1);
    }

    /**
     * 时间戳转Date对象
     *
     * @param timestamp 时间戳
     * @return 日期（yyyy-MM-dd 00:00:00），时间戳为null时返回null
     */
    public static Date Timestamp2Date(Long timestamp) {
        if (null == timestamp) {
            return null;
        }

        try {
            // DateFormat.format accepts a Number as epoch milliseconds; formatting then parsing
            // leaves only the date at midnight.
            return DATE_FORMAT.get().parse(DATE_FORMAT.get().format(timestamp));
        } catch (ParseException e) {
            return null;
        }

    }

    /**
     * 时间戳转String对象
     *
     * @param timestamp 时间戳
     * @return yyyy-MM-dd格式的字符串，时间戳为null时返回null
     */
    public static String Timestamp2String(Long timestamp) {
        return (null == timestamp) ? null : DATE_FORMAT.get().format(timestamp);
    }

}
