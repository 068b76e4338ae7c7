package kd.laver.dfa.is.report.enums;

/**
 * Period type of an ERP statement query; the names are the values of dfa_rpt_dimension.periodtype.
 */
public enum FiPeriodTypeEnum {
	MONTHLY, QUARTERLY, SEMI_ANNUAL, ANNUAL
}
