package kd.laver.dfa.erp.common.enums;

/**
 * 报告文本语言
 *
 */
public enum TextLang {

	/** 中文 */
	ZH,
	/** 英文 */
	EN

}
