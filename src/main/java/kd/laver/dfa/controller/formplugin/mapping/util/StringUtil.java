/*
 * String helpers for the form plugins: blank and digit checks that wrap commons-lang, and a random
 * lowercase-alphanumeric generator backed by one static SecureRandom. Also a joiner that skips
 * blank entries, a check that a decimal string has at most four fractional digits, and a tokenizer
 * that splits a formula into operands and single-character operators.
 */
package kd.laver.dfa.controller.formplugin.mapping.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static SecureRandom random;

    static {
        try {
            // The strong instance is created once at class load; if the platform has none, class
            // initialization fails rather than falling back to a weaker generator.
            random = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private StringUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 判断是否为空字符串，触发条件：
     * <ul>
     *     <li>所有变量均为空</li>
     *     <li>strs为null</li>
     *     <li>strs长度为0</li>
     * </ul>
     *
     * @param strs 字符串数组
     * @return 是否为空字符串
     */
    public static boolean isBlank(String... strs) {
        // With several arguments the result is true only when every one is blank; a single
        // non-blank value makes it false.
        if (strs != null) {
            for (String str : strs) {
                if (org.apache.commons.lang3.StringUtils.isNotBlank(str)) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isAnyBlank(String... str) {
        return org.apache.commons.lang3.StringUtils.isAnyBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(str);
    }

    /**
     * 判断是否均为非空字符串，触发条件：
     * <ul>
     *     <li>所有变量均为非空</li>
     * </ul>
     *
     * @param strs 字符串数组
     * @return 是否均为非空字符串
     */
    public static boolean isNotBlank(String... strs) {
        // Unlike isBlank, a null array here counts as failing, and one blank element is enough to
        // return false.
        if (strs == null) {
            return false;
        }

        for (String str : strs) {
            if (org.apache.commons.lang3.StringUtils.isBlank(str)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isNumber(String str) {
        int chr;
        if (isBlank(str)) {
            return false;
        }
        int i = str.length();
        while (--i >= 0) {
            chr = str.charAt(i);
            // Accepts only the ASCII digits '0' to '9', so signs, decimal points and spaces all
            // return false; for example "-5" and "1.5" are not numbers.
            if (chr < 48 || chr > 57) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建指定长度随机字符串
     *
     * @param len 随机字符串长度
     */
    public static String getRandomStr(int len) {
        StringBuilder sb = new StringBuilder();
        // Each position draws independently from the 36 characters; a len of zero or less yields
        // an empty string.
        for (int i = 0; i < len; i++) {
            int start = random.nextInt(RANDOM_CHARS.length());
            sb.append(RANDOM_CHARS.substring(start, start + 1));
        }

        return sb.toString();
    }

    /**
     * 拼接字符串（忽略为空的）
     *
     * @param strs     需要连接的字符串
     * @param splitter 分隔符
     * @return 连接后的字符串，strs为空时返回null
     */
    public static String join(List<String> strs, String splitter) {
        if (null == strs || strs.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (String str : strs) {
            if (isBlank(str)) {
                continue;
            }

            // i counts only appended items, so the splitter goes only between kept entries: ["a",
            // " ", "b"] with "," gives "a,b", and an all-blank list gives "".
            if (i++ > 0) {
                if (null != splitter) {
                    sb.append(splitter);
                }
            }

            sb.append(str);
        }

        return sb.toString();
    }

    /**
     * 校验小数位数最多四位
     */
    public static boolean validateDecimal(String str) {
        if (kd.bos.orm.util.StringUtils.isEmpty(str)) {
            return true;
        }
        // 判断如果包含小数点,且分割后的数组长度大于2,说明这个格式有问题
        if (str.contains(".") && (str.split("\\.").length > 2
                ||
                // 分割后的数组长度等于2时,小数点后的位数大于4位则不合法
                (str.split("\\.").length == 2
                        && str.split("\\.")[1].length() > 4))) {
            // Example: "1.23456" splits into "1" and "23456", five digits, so it fails; "1.2.3"
            // has three parts and fails; "1." splits to a single part and passes.
            return false;
        }

        return true;
    }

    /**
     * 解析前台传回的内容是否有数据。null " " 都返回true
     */
    public static boolean isEmpty(Object obj) {
        // Only null or exactly one space count as empty; "" and "  " return false.
        return null == obj || Objects.equals(" ", obj);
    }


    /**
     * 根据公式字符串，拆分成list
     */
    public static List<String> splitFormula(String expression) {

        // A null expression throws a NullPointerException here.
        int length = expression.length();
        List<String> result = new ArrayList<>(length);

        StringBuilder item = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = expression.charAt(i);
            switch (c) {
                case '(':
                case ')':
                case '+':
                case '-':
                case '*':
                case '/':
                // Each operator, parenthesis or space closes the pending operand and is emitted as
                // its own token, so "(a+12)*b" becomes "(", "a", "+", "12", ")", "*", "b", and
                // spaces appear as " " tokens.
                case ' ':
                    if (item.length() > 0) {
                        result.add(item.toString());
                        item.setLength(0);
                    }
                    item.append(c);
                    result.add(item.toString());
                    item.setLength(0);
                    break;
                default:
                    item.append(c);
            }
        }
        // 最后一个操作数
        if (item.length() > 0) {
            result.add(item.toString());
        }

        return result;
    }
}
