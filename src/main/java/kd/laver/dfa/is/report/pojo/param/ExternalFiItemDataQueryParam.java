/*
 * Carries the parameters of an ERP statement item query as plain fields: the periods and period
 * type, currency and amount unit, item codes, language and report type. The entity to read is
 * named in one of two ways, either a list of AAGKeyInfo entries or a consolidation scheme and
 * scope code pair. The class stores both and does not check which one is set. Each AAGKeyInfo
 * groups the accounting system, organization and policy codes of one entry.
 */
package kd.laver.dfa.is.report.pojo.param;

import java.util.List;

import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * Query of statement item amounts of the ERP: by accounting system, org and policy (AAG key infos), or by consolidation scheme and scope.
 */
public class ExternalFiItemDataQueryParam {

	private FiPeriodTypeEnum periodType;
	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * here. The same holds for reportItemCodes and aagKeyInfos.
	 */
	private List<String> queryPeriods;
	private String currencyCode;
	private String amountUnitCode;
	private List<String> reportItemCodes;
	private String lang;
	/**
	 * FiReportTypeEnum.getValue returns the constant name, such as CONSOLIDATED_REPORT.
	 */
	private FiReportTypeEnum reportType;
	/**
	 * Not initialized here, so it stays null unless a caller sets it.
	 */
	private List<AAGKeyInfo> aagKeyInfos;
	/**
	 * Paired with consolidationScopeCode as the other way to name the entity. Both are plain codes
	 * and may be null.
	 */
	private String consolidationSchemeCode;
	private String consolidationScopeCode;

	public FiPeriodTypeEnum getPeriodType() {
		return periodType;
	}

	public void setPeriodType(FiPeriodTypeEnum periodType) {
		this.periodType = periodType;
	}

	public List<String> getQueryPeriods() {
		return queryPeriods;
	}

	public void setQueryPeriods(List<String> queryPeriods) {
		this.queryPeriods = queryPeriods;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getAmountUnitCode() {
		return amountUnitCode;
	}

	public void setAmountUnitCode(String amountUnitCode) {
		this.amountUnitCode = amountUnitCode;
	}

	public List<String> getReportItemCodes() {
		return reportItemCodes;
	}

	public void setReportItemCodes(List<String> reportItemCodes) {
		this.reportItemCodes = reportItemCodes;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public FiReportTypeEnum getReportType() {
		return reportType;
	}

	public void setReportType(FiReportTypeEnum reportType) {
		this.reportType = reportType;
	}

	public List<AAGKeyInfo> getAagKeyInfos() {
		return aagKeyInfos;
	}

	public void setAagKeyInfos(List<AAGKeyInfo> aagKeyInfos) {
		this.aagKeyInfos = aagKeyInfos;
	}

	public String getConsolidationSchemeCode() {
		return consolidationSchemeCode;
	}

	public void setConsolidationSchemeCode(String consolidationSchemeCode) {
		this.consolidationSchemeCode = consolidationSchemeCode;
	}

	public String getConsolidationScopeCode() {
		return consolidationScopeCode;
	}

	public void setConsolidationScopeCode(String consolidationScopeCode) {
		this.consolidationScopeCode = consolidationScopeCode;
	}

	/**
	 * Accounting system, org and policy of a query.
	 */
	public static class AAGKeyInfo {

		/**
		 * AAGKeyInfo is a static nested class, so entries are created without an outer instance,
		 * as in new ExternalFiItemDataQueryParam.AAGKeyInfo().
		 */
		private String accountingSystemCode;
		private String accountingOrganizationCode;
		private String accountingPolicyCode;

		public String getAccountingSystemCode() {
			return accountingSystemCode;
		}

		public void setAccountingSystemCode(String accountingSystemCode) {
			this.accountingSystemCode = accountingSystemCode;
		}

		public String getAccountingOrganizationCode() {
			return accountingOrganizationCode;
		}

		public void setAccountingOrganizationCode(String accountingOrganizationCode) {
			this.accountingOrganizationCode = accountingOrganizationCode;
		}

		public String getAccountingPolicyCode() {
			return accountingPolicyCode;
		}

		public void setAccountingPolicyCode(String accountingPolicyCode) {
			this.accountingPolicyCode = accountingPolicyCode;
		}
	}
}
