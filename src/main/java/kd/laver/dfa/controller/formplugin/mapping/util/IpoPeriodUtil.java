/*
 * Derives financial reporting dates, which are the quarter ends 03-31, 06-30 and 09-30 and the
 * year end 12-31, as yyyy-MM-dd strings or Dates, mostly from today's date. getPeriodFirst maps a
 * month to the latest quarter end already reached in that year and underlies getCurPeriod,
 * getCurPeriods and getNextPeriod. The other methods shift, check or reformat period dates, or
 * build period dropdown options. Calendar months are zero-based, so each Calendar month read adds
 * 1.
 */
package kd.laver.dfa.controller.formplugin.mapping.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.bos.login.utils.DateUtils;

/**
 * N段期间获取工具类
 *
 */
public class IpoPeriodUtil {
    private IpoPeriodUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 获取当前期间
     * <p>
     * <pre>
     *     当前时间 <=3月 => 去年年报
     * </pre>
     *
     * @return 期间（yyyy-MM-dd）
     */
    public static String getCurPeriod() {
        // In May 2024 this gives 2024-03-31. In February 2024 getPeriodFirst returns null, so the
        // result is 2023-12-31.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // 当年期间
        String period = getPeriodFirst(year, month);
        // 不存在，则取去年年报
        return period == null ? String.valueOf(year - 1).concat("-12-31") : period;
    }

    /**
     * <pre>
     * 获取当年最近季报、去年、前年、前前年年报的期间
     * 若当前月<=3，当年季报期间为null
     * </pre>
     *
     * @return 期间数组
     */
    public static String[] getCurPeriods() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Always four entries: the current year's latest quarter end, which is null from January
        // to March, then the year ends of the three previous years.
        String[] periods = new String[]{
                getPeriodFirst(year, month),
                String.valueOf(year - 1).concat("-12-31"),
                String.valueOf(year - 2).concat("-12-31"),
                String.valueOf(year - 3).concat("-12-31")};
        return periods;
    }


    /**
     * <pre>
     * 获取当年最近季报、去年、前年、前前年年报的期间，去除不存在的当年季报期间
     * </pre>
     *
     * @return 期间数组
     */
    public static String[] getCurValidPeriods() {
        String[] periods = getCurPeriods();
        // When the quarter entry is present, the same four-element array is returned; otherwise
        // the three year ends are copied into a shorter array.
        if (null != periods[0]) {
            return periods;
        }

        // 有可能季度不存在，因此，只查询当前前3年的年报
        String[] validPeriods = new String[periods.length - 1];
        for (int i = 1; i < periods.length; i++) {
            validPeriods[i - 1] = periods[i];
        }
        return validPeriods;
    }


    /**
     * 根据当前日期获取需要数据的日期
     * 当前报告期及去年同期 + 前4年年报日期
     *
     * @return 期间列表
     */
    public static List<String> getNeedDataPeriods() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        List<String> periods = new ArrayList<>();
        // Months 4–6 give the 03-31 pair, months 1–3 and 7–9 give the 06-30 pair, and months 10–12
        // give the 09-30 pair.
        // Example in February 2024: 2024-06-30, 2023-06-30, then 2023 to 2020 year ends.
        if (month > 3 && month < 7) {
            periods.add(String.valueOf(year).concat("-03-31"));
            periods.add(String.valueOf(year - 1).concat("-03-31"));
        } else if (month < 10) {
            periods.add(String.valueOf(year).concat("-06-30"));
            periods.add(String.valueOf(year - 1).concat("-06-30"));
        } else {
            periods.add(String.valueOf(year).concat("-09-30"));
            periods.add(String.valueOf(year - 1).concat("-09-30"));
        }
        // Four year ends always follow the pair, giving six entries in total.
        periods.add(String.valueOf(year - 1).concat("-12-31"));
        periods.add(String.valueOf(year - 2).concat("-12-31"));
        periods.add(String.valueOf(year - 3).concat("-12-31"));
        periods.add(String.valueOf(year - 4).concat("-12-31"));
        return periods;
    }

    /**
     * 是否为财务期间日期
     *
     * @param date 日期
     * @return 是否为季末日期
     */
    public static boolean isPeriod(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // Only calendar quarter ends qualify: 31 March, 30 June, 30 September and 31 December. The
        // time of day is ignored.
        return (month == 3 || month == 12) && day == 31 ||
                (month == 6 || month == 9) && day == 30;
    }

    /**
     * 获取指定时间的前一年同季度时间
     *
     * @param date 日期
     * @return 存在，则返回；否则（date不是财务日期）则为null
     */
    public static Date getPrePeriod(Date date) {

        // A non-period date returns null; a period date is shifted back one year through
        // DateUtils.addYears.
        if (!isPeriod(date)) {
            return null;
        }

        return DateUtils.addYears(date, -1);
    }

    /**
     * 获取指定时间的上一年最后一天
     *
     * @param date 日期
     * @return 存在，则返回；否则（date不是财务日期）则为null
     * @see #getPrePeriod(Date)
     */
    public static Date getBeginPeriod(Date date) {

        if (!isPeriod(date)) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Only the year of the date is used, so both 2024-03-31 and 2024-12-31 give 2023-12-31.
        return DateUtils.parseDate(String.valueOf(year - 1).concat("-12-31"));
    }

    /**
     * 获取指定时间的前一年同季度时间
     *
     * @param date yyyy-MM-dd 格式的时间
     * @return 存在，则返回；否则为null
     */
    public static String getPrePeriod(String date) {
        // Parses with DateUtils.parseDate and formats the result back with DateUtils.formatDate; a
        // non-period date gives null.
        Date prePeriod = getPrePeriod(DateUtils.parseDate(date));
        return prePeriod == null ? null : DateUtils.formatDate(prePeriod);
    }

    /**
     * 获取指定时间的上一年最后一天
     *
     * @param date yyyy-MM-dd 格式的时间
     * @return 存在，则返回；否则为null
     */
    public static String getBeginPeriod(String date) {
        Date beginPeriod = getBeginPeriod(DateUtils.parseDate(date));
        return beginPeriod == null ? null : DateUtils.formatDate(beginPeriod);
    }


    /**
     * 获取下一个财务期间
     * <p>
     * 仅对年报日期（12-31）有效，否则返回null；
     * <p>
     * 若为去年年报，则返回当年的当前期间，否则往后推一年
     *
     * @param date 要获取的时间
     * @return 下一个财务期间
     */
    public static Date getNextPeriod(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // Only 31 December is accepted; any other date returns null.
        if (month != 12 || day != 31) {
            return null;
        }

        Calendar nowCalendar = Calendar.getInstance();
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;

        // The previous year's year end moves to this year's latest quarter end, so 2023-12-31
        // checked in August 2024 gives the date parsed from 2024-06-30. Any other year end is
        // moved forward one year by DateUtils.addYears.
        return (year == nowYear - 1) ? DateUtils.parseDate(getPeriodFirst(nowYear, nowMonth)) :
                DateUtils.addYears(date, 1);
    }

    /**
     * 获取下一个财务日期
     * <p>
     * 仅对年报日期（12-31）有效，否则返回null
     *
     * @param date 要获取的时间 yyyy-MM-dd 格式
     * @return 下一个财务日期
     */
    public static String getNextPeriod(String date) {
        Date nextPeriod = getNextPeriod(DateUtils.parseDate(date));
        return nextPeriod == null ? null : DateUtils.formatDate(nextPeriod);
    }

    /**
     * 获取当前期间
     *
     * @param year  当前年
     * @param month 当前月
     * @return 正常返回期间（yyyy-MM-dd），若当年尚无季报期间，则返回null
     */
    private static String getPeriodFirst(int year, int month) {
        // Months 4 to 6 give 03-31, 7 to 9 give 06-30 and 10 to 12 give 09-30. Months 1 to 3
        // return null, which getCurPeriod replaces with the previous year end and
        // getCurValidPeriods drops.
        if (month < 4) {
            // 当年尚无季报
            return null;
        }
        if (month < 7) {
            return String.valueOf(year).concat("-03-31");

        }
        if (month < 10) {
            return String.valueOf(year).concat("-06-30");
        }
        return String.valueOf(year).concat("-09-30");
    }

    /**
     * 转化为图表年份显示
     * <pre>
     *     示例：2019-12-31 => 2019年
     * </pre>
     *
     * @param period 要转化的期间, yyyy-MM-dd 格式
     * @return 显示文本
     */
    public static String convertChartYearShow(String period) {
        if (StringUtil.isBlank(period)) {
            return null;
        }
        if (period.endsWith("-12-31")) {
            // 年报
            return period.replace("-12-31", "").concat("年");
        }

        // 季报
        Date date = DateUtil.strToDate(period);
        // A quarter end is shown as the range from January, so 2024-06-30 becomes 2024年1-6月;
        // getMonth drops the leading zero of the month.
        String year = DateUtil.getYear(date);
        String month = DateUtil.getMonth(date);
        return year.concat("年1-").concat(month).concat("月");
    }

    /**
     * 根据标记获取期间：0为当年最近季报期间，n为n年前的年报期间
     *
     * @param mark 标记
     * @return 期间（yyyy-MM-dd HH:mm:ss）
     */
    public static String getCurPeriodsByMark(String mark) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        return getPeriodByMark(year, month, mark);
    }


    /**
     * Mark "0" picks a quarter end of the current year and, unlike getPeriodFirst, maps January to
     * June to 03-31. Any other mark is parsed as a number of years back, so in 2024 mark "2" gives
     * 2022-12-31 00:00:00. A non-numeric mark makes Integer.parseInt throw NumberFormatException,
     * and a null mark fails in the switch.
     */
    private static String getPeriodByMark(int year, int month, String mark) {
        String period = "";
        switch (mark) {
            case "0":
                //当年：按月份取季报期间
                if (month < 7) {
                    period = String.valueOf(year).concat("-03-31 00:00:00");
                } else if (month < 10) {
                    period = String.valueOf(year).concat("-06-30 00:00:00");
                } else {
                    period = String.valueOf(year).concat("-09-30 00:00:00");
                }
                break;
            default:
                //往年：取mark年前的年报期间
                year = year - Integer.parseInt(mark);
                period = String.valueOf(year).concat("-12-31 00:00:00");
                break;
        }
        return period;
    }

    /**
     * 将期间转化为可展示的期间
     *
     * @param date :期间 yyyyMM
     * @return period
     */
    public static String convertPeriod(String date) {
        String period = "";
        int month = 0;
        int year = 0;
        // The input needs at least six characters, a year then a two-digit month, so 202306 gives
        // 2023-06-30. Months other than 03, 06, 09 and 12 give an empty string.
        year = Integer.parseInt(date.substring(0, 4));
        month = Integer.parseInt(date.substring(4, 6));
        if (month == 3) {
            period = String.valueOf(year).concat("-03-31");
        } else if (month == 6) {
            period = String.valueOf(year).concat("-06-30");
        } else if (month == 9) {
            period = String.valueOf(year).concat("-09-30");
        } else if (month == 12) {
            period = String.valueOf(year).concat("-12-31");
        }
        return period;
    }

    /**
     * 获得最近两个三年期间（截至今年、截至去年）
     * @return 期间下拉项
     */
    public static List<ComboItem> getFiPeriodFor3Years() {
        List<ComboItem> comboItemList = new ArrayList<>(2);
        LocalDate currentDate = LocalDate.now();
        int currentYear = currentDate.getYear();
        int lastYear = currentYear - 1;
        // In 2024 the two options are 2022-2024 and 2021-2023, each used as both caption and
        // value.
        String firstPeriod = (currentYear - 2) + "-" + currentYear;
        String secondPeriod = (lastYear - 2) + "-" + lastYear;
        comboItemList.add(new ComboItem(new LocaleString(firstPeriod), firstPeriod));
        comboItemList.add(new ComboItem(new LocaleString(secondPeriod), secondPeriod));
        return comboItemList;
    }

    /**
     * 获取默认回显的期间
     * @return 默认期间
     */
    public static String getCurFiPeriod(){
        LocalDate currentDate = LocalDate.now();
        int currentYear = currentDate.getYear();
        // Covers the three years before the current one, so in 2024 it returns 2021-2023, which
        // matches the second option of getFiPeriodFor3Years.
        return String.valueOf(currentYear - 3).concat("-").concat(String.valueOf(currentYear - 1));
    }

    /**
     * 根据报告周期及时间序号获取月份
     */
    public static String cycle4Month(String cycle, String time){
        String month=time;
        // An unmatched cycle returns time unchanged. For 半年报, time 1 gives 06 and anything else
        // 12. For 季报, 1, 2 and 3 give 03, 06 and 09, and anything else 12. For 月报, a value below
        // 10 gets a leading zero, so 7 becomes 07.
        switch (cycle) {
            case "年报":
                month="12";
                break;
            case "半年报":
                month = (Integer.parseInt(time) == 1 ? "06" : "12");
                break;
            case "季报":
                month = (Integer.parseInt(time) == 1 ? "03" : (Integer.parseInt(time) == 2 ? "06" : (Integer.parseInt(time) == 3 ? "09" : "12")));
                break;
            case "月报":
                month = (Integer.parseInt(time)<10?"0".concat(time):time);
                break;
            default:
                break;
        }
        return month;
    }
}
