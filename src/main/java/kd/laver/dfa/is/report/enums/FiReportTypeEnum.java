package kd.laver.dfa.is.report.enums;

/**
 * Report type of an ERP statement query; the value is stored in dfa_rpt_dimension.reporttype.
 */
public enum FiReportTypeEnum {

	/** 报表 */
	REPORT,
	/** 个别报表 */
	INDIVIDUAL_REPORT,
	/** 合并报表 */
	CONSOLIDATED_REPORT;

	public String getValue() {
		return name();
	}
}
