/*
 * Maps short letter codes to data dimensions such as closing balance, opening balance, amount for
 * the period, and year-to-date figures. These include prior-year and N-years-earlier variants.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 数据维度
 *
 */
public enum DataDimension {

    /**期末数*/
    CLOSING_BALANCE("QMS", "期末数"),

    /**上期期末数*/
    PRE_CLOSING_BALANCE("SQQMS", "上期期末数"),

    /**年初数*/
    YEAR_OPENING_BALANCE("NCS", "年初数"),

    /**本期发生数*/
    INCURREND_BALANCE("BQFSS", "本期发生数"),

    /**上年同期发生数*/
    LAST_YEAR_BALANCE("SNTQFSS", "上年同期发生数"),

    /**上期发生数*/
    PRE_BALANCE("SQFSS", "上期发生数"),

    /**本年累计数*/
    YEAR_BALANCE("BNLJS", "本年累计数"),

    /**上年同期本年累计数*/
    LAST_YEAR_TOTAL_BALANCE("SNTQBNLJS", "上年同期本年累计数"),

    /**上年同期期末数*/
    LAST_YEAR_CLOSING_BALANCE("SNTQQMS", "上年同期期末数"),

    /**N年前基期本年累计数*/
    YEAR_BALANCE_N("NNQJQBNLJS", "N年前基期本年累计数"),

    /**N年前基期期末数*/
    CLOSING_BALANCE_N("NNQJQQMS", "N年前基期期末数");

    private String value;

    private String title;

    private DataDimension(String value, String title) {
        this.value = value;
        this.title = title;
    }

    // 根据value找到对应枚举项
    public static DataDimension getByValue(String value){
		// Null, blank or unmatched input yields null. Matching is exact and case-sensitive, so
		// "QMS" gives CLOSING_BALANCE but "qms" gives null.
		if(StringUtil.isNotBlank(value)){
	        for(DataDimension item: DataDimension.values()){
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
