/*
 * Maps stored codes "0" to "3" to data kinds: formula, large database, both, or other.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 数据种类
 *
 */
public enum DataType {

    /**公式计算*/
    FORMULA("0", "公式计算"),

    /**大数据库*/
    DATA("1", "大数据库"),

    /**公式计算、大数据库*/
    FORMULA_DATA("2", "公式计算、大数据库"),

    /**其他*/
    OTHERS("3", "其他");

    private String value;

    private String title;

    private DataType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    // 根据value找到对应枚举项
    public static DataType getByValue(String value){
		// Null, blank or unmatched input yields null. Otherwise the constant with an equal code is
		// returned; for example, "2" gives FORMULA_DATA.
		if(StringUtil.isNotBlank(value)){
	        for(DataType item: DataType.values()){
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
