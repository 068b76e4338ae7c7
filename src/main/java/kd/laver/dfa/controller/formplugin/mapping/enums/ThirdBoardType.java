/*
 * Maps the two listing-board codes "0" and "1" to constants that carry a display title; getByValue
 * turns a stored code back into its constant.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 三板
 */
public enum ThirdBoardType {
    THIRD_BOARD("0", "三板"),
    A_SHARES("1", "A股");

    private String value;
    private String title;

    ThirdBoardType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Scans the constants in declaration order and compares codes with equals. A value that
     * StringUtil.isNotBlank rejects, or that matches no code, gives null.
     */
    public static ThirdBoardType getByValue(String value) {
        if (StringUtil.isNotBlank(value)) {
            for (ThirdBoardType type : ThirdBoardType.values()) {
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
