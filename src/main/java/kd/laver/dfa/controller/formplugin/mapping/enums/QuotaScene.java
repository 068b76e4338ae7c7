/*
 * Maps stored codes "0" to "4" to the scenes in which an indicator is used: IPO listing tests,
 * company analysis, industry benchmarking, 专精特新, and a growth platform.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

/**
 * 指标使用场景
 *
 */
public enum QuotaScene {

    /**IPO上市智测*/
    INTELLIGENT("0", "IPO上市智测"),

    /**公司财务分析*/
    COMPANY_ANALYSIS("1", "公司财务分析"),

    /**行业对标分析*/
    INDUSTRY_ANALYSIS("2", "行业对标分析"),

    /**专精特新*/
    ZJTX("3", "专精特新"),

    /**企业成长平台*/
    EDP("4", "企业成长平台");

    private String value;

    private String title;

    private QuotaScene(String value, String title) {
        this.value = value;
        this.title = title;
    }

    // 根据value找到对应枚举项
    public static QuotaScene getByValue(String value){
		// Null, blank or unmatched input yields null. Otherwise the constant with an equal code is
		// returned; for example, "4" gives EDP.
		if(StringUtil.isNotBlank(value)){
	        for(QuotaScene item: QuotaScene.values()){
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
