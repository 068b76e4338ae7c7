/*
 * Holds the single value-type code "3", for decimals, and looks it up by code.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

public enum ValueType {

    /**
     * 小数
     */
    DECIMAL("3", "小数");

    private String value;
    private String title;

    ValueType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Only the exact string "3" returns DECIMAL. Every other input, blank included, gives null.
     */
    public static ValueType getByValue(String value) {
        if (StringUtil.isNotBlank(value)) {
            for (ValueType type : ValueType.values()) {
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
