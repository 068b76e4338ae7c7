/*
 * Holds shared constants for a form that maintains financial indicator items and their formulas.
 * It keeps the labels of a category tree, a list of data tables, operator symbols and their help
 * texts, service and method names, button keys and notice messages. The two maps pair a lowercase
 * key with either the symbol text or the help text for that key. Everything is static and final,
 * so the only state is set once when the class is loaded.
 */
package kd.laver.dfa.controller.formplugin.mapping.consts;

import java.util.HashMap;
import java.util.Map;

public  class IpoQuotaConsts {

    /**
     * 树节点
     */
    public static final String[] TREE_TITLE = { "标准报表项目","财报指标项目","对标业务模板","全部",
            "人员项目","专利项目", "非经常性损益","其他项目", "报表附注","财报附注","前5客户","前5供应商",
            "管理费用","销售费用","财务费用", "研发费用",
            "应付职工薪酬","主营及境外收入","资本市场表现"};
    /**
     * One comma-joined string rather than an array, with no spaces after the commas. Splitting on
     * "," yields twelve table names that need no trimming, the first being
     * t_ipo_employee_structure.
     */
    public static final String TANLE_NAME = "t_ipo_employee_structure,t_ipo_company_patent,t_ipo_top5_customer,t_ipo_top5_supplier,"
            + "t_ipo_management_cost,t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,t_ipo_stock_capital_marke," +
            "recurrent_profit_and_loss,t_ipo_main_structure";
    /**
     * Kept as a String, so it must be compared with equals rather than against a number.
     */
    public static final String TREE_PARENTID = "0";
    /**
     * Also a String value, so comparisons need equals.
     */
    public static final String IPO_NUMBER = "1";
    /**
     * Differs from TREEVIWE further down ("treeviewap" against "treeview"), so the two keys are
     * not interchangeable.
     */
    public static final String KEY_TREEVIWE = "treeviewap";

    /**
     * 总额
     */
    public static final String SUMMATION = "释义：\n" +
            "计算一组数的合计数。如数组中的值存在空值或文本等非数字，则忽略空值及文本。主要应用于整体法计算行业指标时用到。\n" +
            "\n" +
            "用法示例：：\n" +
            "（1）∑（1，2，3，4，5），计算结果=15\n" +
            "（2）∑（1，2，3，4，--），计算结果=10\n" +
            "（3）如要计算某个行业的净资产收益率，公式表达为净资产收益率(整体法)=∑（净利润）/∑（股东权益），查询时依据查询条件选择的行业先计算出N家公司的净利润之和和股东权益之和，然后再相除。";
    /**
     * 绝对值
     */
    public static final String ABSVALUE = "释义：\n" +
            "取绝对值。主要应用在财务指标计算需要对值取绝对值的情形，例如同比增长率分母为负数时对分母取绝对值。\n" +
            "\n" +
            "用法示例：\n" +
            "对值取绝对值：ABS(-10), 计算结果=10\n" +
            "对公式值取绝对值：ABS(X-Y)";

    /**
     * n次方
     */
    public static final String POWER = "释义：\n" +
            "表示计算N次方或开N次方，主要应用在计算N年复合增长率等场景中。\n" +
            "\n" +
            "用法示例：\n" +
            "对(A-B)公式值开3次方：（A-B）^(1/3)\n" +
            "对64开3次方：（64）^(1/3)，计算结果=4\n" +
            "对64开6次方：（64）^(1/6)，计算结果=2\n" +
            "3的平方：（3）^2， 计算结果=9\n" +
            "3的4次方：（3）^4， 计算结果=81";

    /**
     * 中值
     */
    public static final String MEDIAN = "释义：\n" +
            "计算一组数中的中值，中值是一组数的中间数。如果该组数中包含文本、逻辑值或空白单元格，则这些值将被忽略；如果参数中包含偶数个数字，将返回位于中间的两个数字的平均值。主要应用于计算行业指标时取该行业中指标数据的中值。\n" +
            "\n" +
            "用法示例：：\n" +
            "Median（1，2，3，4，5），计算结果=3\n" +
            "Median（1，2，3，4，5，6），计算结果=3.5\n" +
            "\n" +
            "如要计算N家公司的或者某个行业范围内多家公司的毛利率中间值，公式表达为Median(毛利率) ，查询时依据查询条件选择的公司范围或行业先计算出N家公司的毛利率，然后取这些公司毛利率的中值。";


    /**
     * 平均
     */
    public static final String AVERAGE = "释义：\n" +
            "计算一组数的算数平均值。如数组中的值存在空值或文本等非数字，则忽略空值及文本。主要应用于计算行业指标时取该行业中指标数据的算术平均值。\n" +
            "\n" +
            "用法示例：：\n" +
            "Average（1，2，3，4，5），计算结果=15/5=3\n" +
            "Average（1，0，3，4，5），计算结果=13/5=2.6\n" +
            "Average（1，2，3，文本，--），计算结果=6/3=2\n" +
            "\n" +
            "如要计算N家公司的或者某个行业范围内多家公司的毛利率的算术平均值，公式表达为Average(毛利率) ，查询时依据查询条件选择的公司范围或行业先计算出N家公司的毛利率，然后计算这些公司毛利率的算术平均值。";


    /**
     * 年化
     */
    public static final String ANNUALIZED = "释义：\n" +
            "将一定时期（例如月度、季度、半年度）的数据，按照年度比例折算成一年的数据，满足纵比需求, 本应用中专门封装的符号。\n" +
            "\n" +
            "用法示例：\n" +
            "年化（需要年化的指标）\n" +
            "（1）财务报表为月报，当前报告期为2023年第5期，净资产收益率=5%，则年化（净资产收益率）=（净资产收益率/5）*12=12%\n" +
            "（2）财务报表为季报，当前报告期为2023年3季度，净资产收益率=8%，则年化（净资产收益率）=（净资产收益率/3）*4=10.67%";
    /**
     * 报告期天数
     */
    public static final String A = "释义：\n" +
            "计算当前报告期的天数，本应用中专门封装的符号。主要用来计算应收账款周转天数、存货周转天数、运营周期、应付账款周转天数等需要按报告期折算天数的指标上。\n" +
            "\n" +
            "用法示例：\n" +
            "A/（周转率指标），A为自动依据报告期按每月30天、每季度90年，每半年度180天、每年度360天确定。乘以报告期数计算得出。\n" +
            "（1）财务报表为月报，则A=30,当前报告期为2023年第5期，应收账款周转=11，则应收账款周转天数=A/应收账款周转率=5*30/11=13.64天\n" +
            "（2）财务报表为季报，则A=90,当前报告期为2023年3季度，应收账款周转=20，则应收账款周转天数=A/应收账款周转率=3*90/20=13.50天\n" +
            "以此类推半年报、年报。";

    /**
     * TTM
     */
    public static final String TTM = "释义：\n" +
            "TTM（Trailing Twelve Months），滚动12个月，即最近的4个季度。引入TTM的意义在于剔除财务分析上的季节性变化，进而更加客观反映指标的真实情况。\n" +
            "例如：上市公司财务报表分析当中，因为上市公司以季度为单位发报表，所以TTM通常以季度为单位，TTM在每个季度都会不同。虽然它的起始点会发生变化，但却始终包括有四个不同的财季(1、2、3、4; 2、3、4、1; 3、4、1、2; 4、1、2、3)，虽然这四个财务季度有可能属于两个不同的自然年度/财务年度，但直接弥补了公司季节性的客观差异所造成的影响。\n" +
            "\n" +
            "用法示例：\n" +
            "TTM(财务报表项目)\n" +
            "（1）财务报表为月报，当前报告期为2023年第5期，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年第6期至2023年第5期作为一年的数据；当前报告期为2023年第6期，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年第7期至2023年第6期作为一年的数据；\n" +
            "\n" +
            "（2）财务报表为季报，当前报告期为2023年2季度，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年3季度至2023年2季度作为一年的数据；当前报告期为2023年3季度，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年4季度至2023年3季度作为一年的数据。";

    /**
     * MRQ
     */
    public static final String MRQ = "释义：\n" +
            "MRQ（most recent quarter），最近一个季度。当报告期为月报时，取最近一个月，为半年报时，取最近一个半年期间。通常与TTM一期使用，用于计算滚动12个月/4个季度与最近一期的比值。\n" +
            "\n" +
            "用法示例：\n" +
            "MRQ(财务报表项目)\n" +
            "例如：TTM(净资产收益率)=TTM(归属于母公司的净利润) / MRQ(归属于母公司的股东权益)";

    /**
     * Maps each operator key to the text it stands for. Double-brace initialisation fills an
     * anonymous HashMap subclass when the class is loaded. HashMap iteration order is not the
     * order of the put calls, so code that needs the button order must not rely on iterating this
     * map. A key that is missing here returns null from get.
     */
    public static final Map<String, String> OPERATIONCHARACTER = new HashMap<String, String>() {
        {
            put("plus", "+");
            put("subtract", "-");
            put("multiple", "*");
            put("divide", "/");
            put("leftparentheses", "(");
            put("rightparentheses", ")");
            put("summation", "∑");
            put("absvalue", "ABS");
            // A template rather than a finished symbol: N is left for later substitution, so a
            // value of 3 gives ^(1/3), a cube root.
            put("power", "^(1/N)");
            put("median", "Median");
            put("average", "Average");
            // Maps to the Chinese word for "annualised", matching the ANNUALIZED help text below.
            put("annualized", "年化");
            put("a", "A");
            put("ttm", "TTM");
            put("mrq", "MRQ");
            // "total" and "ratio" map to N-year total and N-year growth rate labels, which also
            // carry the N placeholder.
            put("total", "N年合计");
            put("ratio", "N年增长率");
            // These two entries are the labels for clear and backspace, editing actions rather
            // than formula symbols.
            put("clr","清除");
            put("backspace","退格");
            // Maps to the prefix "N=", the form in which the N used by power, total and ratio is
            // written.
            put("n","N=");
        }
    };

    /**
     * Help text for the nine operators that have one. Its keys are a subset of
     * OPERATIONCHARACTER's keys, so get on "plus", "total" or "clr" returns null. Each value
     * repeats the same-named String constant above word for word, so an edit to one must be copied
     * to the other.
     */
    public static final Map<String, String> DESCRIPTION = new HashMap<String, String>() {
        {
            // Worked check of the rule, nonnumeric values skipped: ∑(1,2,3,4,--) drops "--" and
            // sums 1+2+3+4=10.
            put("summation", "释义：\n" +
                    "计算一组数的合计数。如数组中的值存在空值或文本等非数字，则忽略空值及文本。主要应用于整体法计算行业指标时用到。\n" +
                    "\n" +
                    "用法示例：：\n" +
                    "（1）∑（1，2，3，4，5），计算结果=15\n" +
                    "（2）∑（1，2，3，4，--），计算结果=10\n" +
                    "（3）如要计算某个行业的净资产收益率，公式表达为净资产收益率(整体法)=∑（净利润）/∑（股东权益），查询时依据查询条件选择的行业先计算出N家公司的净利润之和和股东权益之和，然后再相除。");
            put("absvalue","释义：\n" +
                    "取绝对值。主要应用在财务指标计算需要对值取绝对值的情形，例如同比增长率分母为负数时对分母取绝对值。\n" +
                    "\n" +
                    "用法示例：\n" +
                    "对值取绝对值：ABS(-10), 计算结果=10\n" +
                    "对公式值取绝对值：ABS(X-Y)");

            put("power","释义：\n" +
                    "表示计算N次方或开N次方，主要应用在计算N年复合增长率等场景中。\n" +
                    "\n" +
                    "用法示例：\n" +
                    "对(A-B)公式值开3次方：（A-B）^(1/3)\n" +
                    "对64开3次方：（64）^(1/3)，计算结果=4\n" +
                    "对64开6次方：（64）^(1/6)，计算结果=2\n" +
                    "3的平方：（3）^2， 计算结果=9\n" +
                    "3的4次方：（3）^4， 计算结果=81");

            // With an even count, the result is the mean of the two middle values: for 1..6 that
            // is (3+4)/2=3.5.
            put("median","释义：\n" +
                    "计算一组数中的中值，中值是一组数的中间数。如果该组数中包含文本、逻辑值或空白单元格，则这些值将被忽略；如果参数中包含偶数个数字，将返回位于中间的两个数字的平均值。主要应用于计算行业指标时取该行业中指标数据的中值。\n" +
                    "\n" +
                    "用法示例：：\n" +
                    "Median（1，2，3，4，5），计算结果=3\n" +
                    "Median（1，2，3，4，5，6），计算结果=3.5\n" +
                    "\n" +
                    "如要计算N家公司的或者某个行业范围内多家公司的毛利率中间值，公式表达为Median(毛利率) ，查询时依据查询条件选择的公司范围或行业先计算出N家公司的毛利率，然后取这些公司毛利率的中值。");

            // Text is dropped from both the sum and the count: (1,2,3,text,--) gives 6/3=2, not
            // 6/5.
            put("average","释义：\n" +
                    "计算一组数的算数平均值。如数组中的值存在空值或文本等非数字，则忽略空值及文本。主要应用于计算行业指标时取该行业中指标数据的算术平均值。\n" +
                    "\n" +
                    "用法示例：：\n" +
                    "Average（1，2，3，4，5），计算结果=15/5=3\n" +
                    "Average（1，0，3，4，5），计算结果=13/5=2.6\n" +
                    "Average（1，2，3，文本，--），计算结果=6/3=2\n" +
                    "\n" +
                    "如要计算N家公司的或者某个行业范围内多家公司的毛利率的算术平均值，公式表达为Average(毛利率) ，查询时依据查询条件选择的公司范围或行业先计算出N家公司的毛利率，然后计算这些公司毛利率的算术平均值。");
            // Scales a year-to-date figure by periods per year over the elapsed periods: 5% at
            // month 5 gives 5/5*12=12%, and 8% at quarter 3 gives 8/3*4≈10.67%.
            put("annualized","释义：\n" +
                    "将一定时期（例如月度、季度、半年度）的数据，按照年度比例折算成一年的数据，满足纵比需求, 本应用中专门封装的符号。\n" +
                    "\n" +
                    "用法示例：\n" +
                    "年化（需要年化的指标）\n" +
                    "（1）财务报表为月报，当前报告期为2023年第5期，净资产收益率=5%，则年化（净资产收益率）=（净资产收益率/5）*12=12%\n" +
                    "（2）财务报表为季报，当前报告期为2023年3季度，净资产收益率=8%，则年化（净资产收益率）=（净资产收益率/3）*4=10.67%");
            // Days are period length times the period number: month 5 gives 5*30=150, and
            // 150/11≈13.64; quarter 3 gives 3*90=270, and 270/20=13.50.
            put("a","释义：\n" +
                    "计算当前报告期的天数，本应用中专门封装的符号。主要用来计算应收账款周转天数、存货周转天数、运营周期、应付账款周转天数等需要按报告期折算天数的指标上。\n" +
                    "\n" +
                    "用法示例：\n" +
                    "A/（周转率指标），A为自动依据报告期按每月30天、每季度90年，每半年度180天、每年度360天确定。乘以报告期数计算得出。\n" +
                    "（1）财务报表为月报，则A=30,当前报告期为2023年第5期，应收账款周转=11，则应收账款周转天数=A/应收账款周转率=5*30/11=13.64天\n" +
                    "（2）财务报表为季报，则A=90,当前报告期为2023年3季度，应收账款周转=20，则应收账款周转天数=A/应收账款周转率=3*90/20=13.50天\n" +
                    "以此类推半年报、年报。");
            // The window ends at the current period and spans four quarters or twelve months:
            // quarter 2 of a year covers quarter 3 of the prior year through that quarter.
            put("ttm","释义：\n" +
                    "TTM（Trailing Twelve Months），滚动12个月，即最近的4个季度。引入TTM的意义在于剔除财务分析上的季节性变化，进而更加客观反映指标的真实情况。\n" +
                    "例如：上市公司财务报表分析当中，因为上市公司以季度为单位发报表，所以TTM通常以季度为单位，TTM在每个季度都会不同。虽然它的起始点会发生变化，但却始终包括有四个不同的财季(1、2、3、4; 2、3、4、1; 3、4、1、2; 4、1、2、3)，虽然这四个财务季度有可能属于两个不同的自然年度/财务年度，但直接弥补了公司季节性的客观差异所造成的影响。\n" +
                    "\n" +
                    "用法示例：\n" +
                    "TTM(财务报表项目)\n" +
                    "（1）财务报表为月报，当前报告期为2023年第5期，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年第6期至2023年第5期作为一年的数据；当前报告期为2023年第6期，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年第7期至2023年第6期作为一年的数据；\n" +
                    "\n" +
                    "（2）财务报表为季报，当前报告期为2023年2季度，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年3季度至2023年2季度作为一年的数据；当前报告期为2023年3季度，则 TTM(营业收入)，表示营业收入取本期发生数，从2022年4季度至2023年3季度作为一年的数据。");
            put("mrq","释义：\n" +
                    "MRQ（most recent quarter），最近一个季度。当报告期为月报时，取最近一个月，为半年报时，取最近一个半年期间。通常与TTM一期使用，用于计算滚动12个月/4个季度与最近一期的比值。\n" +
                    "\n" +
                    "用法示例：\n" +
                    "MRQ(财务报表项目)\n" +
                    "例如：TTM(净资产收益率)=TTM(归属于母公司的净利润) / MRQ(归属于母公司的股东权益)");
        }
    };


    public static final String CLOUDID="di";
    public static final String APPID="iba";

    public static final String SERVICENAME="PlanService";

    /**
     * Positions matter if a caller indexes the array: METHODNAME[0] is saveOrUpdate, [1] is
     * getSearchPlan and [2] is getDefaultSearchPlan.
     */
    public static final String[] METHODNAME = {"saveOrUpdate","getSearchPlan","getDefaultSearchPlan"};

    /**
     * 按钮
     */
    public static final String BTNNEW = "btnnew";
    /**
     * Button keys follow the lowercase key style used by the operator maps.
     */
    public static final String BTNEDIT = "btnedit";
    public static final String BTNDEL = "btndel";
    public static final String MODIFY = "modify";
    public static final String SUBMIT = "submit";
    public static final String UNSUBMIT = "unsubmit";
    public static final String AUDIT = "audit";
    public static final String UNAUDIT = "unaudit";
    public static final String DISABLE = "disable";
    public static final String ENABLE = "enable";
    public static final String DELETE = "delete";
    /**
     * 树相关
     */
    public static final String TREEVIWE = "treeview";

    /**
     * 提示信息
     */
    public static final String QUOTA_TYPE_NOTICE = "不能删除、修改系统预设的指标目录!";
    public static final String QUOTA_INFO_NOTICE = "不能删除、修改系统预设的指标!";
    /**
     * Notice shown when a new child directory is refused because the current indicator directory
     * is already at the deepest allowed level.
     */
    public static final String QUOTA_TYPE_ADD_NOTICE = "当前指标目录已达最大层级，不能新增下级目录!";
}
