/*
 * Maps stored codes to decimal-place choices: "0" means zero places and "1" means two places.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 保留小数位识别方式
 *
 */
public enum AccuracyType {

    /**0位小数*/
    ZERO_PLACES("0", "0位小数"),

    /**2位小数*/
    TWO_PALCES("1", "2位小数");

    private String value;

    private String title;

    private AccuracyType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    // 根据value找到对应枚举项
    public static AccuracyType getByValue(String value){
		// Blank or null input, or a code that matches no constant, yields null. Matching is exact,
		// so "2" returns null.
		if(StringUtil.isNotBlank(value)){
	        for(AccuracyType item: AccuracyType.values()){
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
