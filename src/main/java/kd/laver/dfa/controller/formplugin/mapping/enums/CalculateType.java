/*
 * Maps stored codes "0" to "2" to the calculation-rule conditions for a zero denominator, a
 * negative numerator and a negative denominator.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 计算规则识别方式
 *
 */
public enum CalculateType {

    /**分母为0*/
    DENOMINATOR_ZERO("0", "分母为0"),

    /**分子为负数*/
    NUMERATOR_NEGATIVE("1", "分子为负数"),

    /**分母为负数*/
    DENOMINATOR_NEGATIVE("2", "分母为负数");

    private String value;

    private String title;

    private CalculateType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    // 根据value找到对应枚举项
    public static CalculateType getByValue(String value){
		// Null, blank or unmatched input yields null. Otherwise the first constant whose code
		// equals the input is returned; for example, "1" gives NUMERATOR_NEGATIVE.
		if(StringUtil.isNotBlank(value)){
	        for(CalculateType item: CalculateType.values()){
	            if(item.getValue().equals(value)){
	                return item;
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
