/*
 * Maps stored codes "0" to "6" to calculation bases such as report items, manual values, combined
 * indicators, report indicators, benchmark templates, all, and the indicator platform.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 计算口径
 *
 */
public enum CalculationbasisType {

    /**报表项目*/
    FINANCIAL_STATEMENTS("0", "标准报表项目"),

    /**手工赋值*/
    MANUAL_ASSIGNMENT("1", "手工赋值"),

    /**多指标组合判断*/
    MULTIPLE_INDICATOR("2", "多指标组合判断"),

    /**财报指标*/
    QUOTA("3", "财报指标"),

    /**对标业务模板*/
    DATABASE("4", "对标业务模板"),

    /**全部*/
    ALL("5", "全部"),
    
    /**指标平台*/
    DIDC_QUOTA("6", "指标平台");

    private String value;

    private String title;

    private CalculationbasisType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    // 根据value找到对应枚举项
    public static CalculationbasisType getByValue(String value){
		// Null, blank or unmatched input yields null. Otherwise a linear scan returns the constant
		// with an equal code; for example, "5" gives ALL.
		if(StringUtil.isNotBlank(value)){
	        for(CalculationbasisType item: CalculationbasisType.values()){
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
