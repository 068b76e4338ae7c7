/*
 * Builds year dropdown options from 2020 up to the current year, newest first. Each option is
 * either a single year or a three-year span labelled start-(start+2), with the start year as its
 * value.
 */
package kd.laver.dfa.controller.formplugin.mapping.util;

import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;

/**
 * 获取财务期间
 *
 * 从 {@link #BEGIN_YEAR} 年开始取三年的
 */
public class FiPeriodUtil {

    /**
     * 起始年
     */
    private static final int BEGIN_YEAR = 2020;


    /**
     * 年列表
     *
     * @param isYear 是否按三年区间处理
     * @return 年列表
     */
    public static List<ComboItem> getOptions(Boolean isYear) {
        // 处理跨年问题，连着三年显示
        int yearLen = isYear ? 2 : 0;
        // 当前年份
        int currentYear = DateUtil.getCurrentYear();

        // 生成年列表
        LinkedList<ComboItem> options = new LinkedList<>();
        // The loop stops once a span's last year would pass the current year, and addFirst puts
        // the newest option on top. In 2024 with isYear true, the labels are 2022-2024, 2021-2023
        // and 2020-2022, with values 2022, 2021 and 2020. Before 2022 the list is empty.
        for (int i = BEGIN_YEAR; i + yearLen <= currentYear; i++) {
            options.addFirst(new ComboItem(new LocaleString(FiPeriodUtil.getFiPeriod(i, isYear)), String.valueOf(i)));
        }

        return options;
    }


    public static List<ComboItem> getOptions() {
        return getOptions(Boolean.TRUE);
    }


    /**
     * @param startYear 起始年，为0时取起始年默认值
     * @param isYear    是否按三年区间处理
     * @return 期间，如 startYear-(startYear+2) 或 startYear
     */
    public static String getFiPeriod(int startYear, Boolean isYear) {
        // A start year of 0 falls back to 2020, so getFiPeriod(0) gives "2020-2022".
        if (startYear == 0) {
            startYear = BEGIN_YEAR;
        }
        return isYear ? String.valueOf(startYear).concat("-").concat(String.valueOf(startYear + 2)) :
                String.valueOf(startYear);
    }

    public static String getFiPeriod(int startYear) {
        return getFiPeriod(startYear, true);
    }

}
