/*
 * Holds sheet codes, titles, notes and Excel-style balance-check formulas for three consolidated
 * statements: income, cash flow and balance sheet. Each formula rounds a signed sum of cells to
 * two decimals. It shows a warning text when that sum is not zero and an all-balanced text
 * otherwise. The _1 and _2 variants differ only in using column D or column E. CYCLE and
 * REPORT_TYPE build a fresh ordered map from a label to its allowed codes on each call.
 */
package kd.laver.dfa.controller.formplugin.mapping.consts;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpoFinRptConsts {
    /**
     * Element 0 is the sheet code and element 1 is the sheet title.
     */
    public static String[] HBLRB =  {"HBLRB","利润表"};
    public static String[] HBXZLLB = {"HBXZLLB","现金流量表"};
    public static String[] HBZCFZB =  {"HBZCFZB","资产负债表"};
    public static String  DESCRIPTION = "带* 项目为金融企业专用，如不适用可删除对应行；灰色行为文本行，无需填写。黄色行为合计行，需要填写数据。项目编码不可修改。";
    public static String  CHECK = "平衡检查";
    /*
     * *******************************************利润表************************************************************
     */
    public static final String HBLRB_FORMULA_1 = "IF(ROUND((D9-D14+D30+D31+D34+D35+D36+D37+D38+D39+D41-D42-D44-D45),2)<>0,\"收入减成本、费用、所得税等等于净利润,请核对!\",\"平衡无误！\")";
    public static final String HBLRB_FORMULA_2 = "IF(ROUND((E9-E14+E30+E31+E34+E35+E36+E37+E38+E39+E41-E42-E44-E45),2)<>0,\"收入减成本、费用、所得税等等于净利润,请核对!\",\"平衡无误！\")";
    /*
     * *******************************************现金流量表************************************************************
     */
    public static final String HBXZLLB_FORMULA_1 = "IF(ROUND((D35+D49+D61+D62+D64-D65),2)<>0,\"各活动现金流量净额+汇率变动影响+期初现金不等于期末现金,请核对!\",\"平衡无误！\")";
    public static final String HBXZLLB_FORMULA_2 = "IF(ROUND((E35+E49+E61+E62+E64-E65),2)<>0,\"各活动现金流量净额+汇率变动影响+期初现金不等于期末现金,请核对!\",\"平衡无误！\")";

    /*
     * *******************************************资产负债表*************************************************************
     */
    public static final String HBZCFZB_FORMULA_1 = "IF(ROUND((D57-D97-D112),2)<>0,\"资产-负债-所有者权益不等于0,请核对!\",\"平衡无误！\")";
    public static final String HBZCFZB_FORMULA_2 = "IF(ROUND((E57-E97-E112),2)<>0,\"资产-负债-所有者权益不等于0,请核对!\",\"平衡无误！\")";

    /**
     * 补充资料的内容
     */
    public static String ADDITIONAL_INFORMATION = "补充资料：如计划在科创板、创业板、北交所上市，则需要填写补充资料，补充资料用于计算研发投入指标。";

    /**
     * 补充资料的批注
     */
    public static String ADDITIONAL_INFORMATION_ANNOTATIONS = "填写科目余额表开发支出科目本年累计借方发生额数据。如为合并报表的，为多家公司的合并汇总后的数据。";

    public static String QUOTA_TYPE_NAME = "指标分类目录_新增";
    public static String QUOTA_INFO_NAME = "指标_新增";
    /**
     * A new LinkedHashMap is built on every call, so keys keep insertion order (季报, then 月报), and
     * each caller gets its own map.
     */
    public static Map<String,List<String>> CYCLE(){
        Map<String,List<String>> map = new LinkedHashMap<>(16);
        map.put("季报", Arrays.asList("1", "2", "3", "4"));
        map.put("月报", Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"));
        return map;
    }

    /**
     * Each report kind maps to a one-element list; singletonList cannot be changed.
     */
    public static Map<String,List<String>> REPORT_TYPE(){
        Map<String,List<String>> map = new LinkedHashMap<>(16);
        map.put("报表", Collections.singletonList("0"));
        map.put("个别报表",Collections.singletonList("13"));
        map.put("合并报表", Collections.singletonList("14"));
        return map;
    }

    /**
     * 周期描述
     */
    public static final String COMMENT = "年报：1\n" +
            "半年报：1-2,分别代表上半年、下半年\n" +
            "季报：1-4，分别代表第1至第4季度\n"+
            "月报：1-12，分别代表1-12月";
}
