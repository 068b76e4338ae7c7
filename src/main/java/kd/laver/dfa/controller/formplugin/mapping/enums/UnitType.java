/*
 * Pairs the unit codes "0" to "8" with the unit label shown beside a value, and getByValue turns a
 * stored code back into its constant.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**组件单位
 *
 */
public enum UnitType {

    /**
     * 百分比
     */
    PERCENT("0", "%"),
    /**
     * 元
     */
    MONEY("1", "元"),
    /**
     * 天
     */
    DAY("2", "天"),
    /**
     * 次
     */
    ORDER("3", "次"),

    /**
     * 无
     */
    NOT_HAVE("4", "无"),
    /**
     * 个
     */
    INDIVIDUAL("5", "个"),
    /**
     * 元/人
     */
    MONEY_DAY("6", "元/人"),
    /**
     * 年
     */
    YEAR("7", "年"),
    /**
     * 倍
     */
    DOUBLE("8", "倍");

    private String value;
    private String title;

    UnitType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Does a linear scan over all nine constants with exact string equality, so "01" does not
     * match "1". Blank or unknown codes return null rather than throwing.
     */
    public static UnitType getByValue(String value) {
        if (StringUtil.isNotBlank(value)) {
            for (UnitType type : UnitType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
