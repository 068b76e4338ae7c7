/*
 * Carries one IPO entry's report-pull settings as a mutable bean: the scheduled task converts each
 * JSON parameter into it, fills in the newest period, hands it to mapping, and then reads the
 * error fields. The accounting system and policy fields apply to non-consolidated reports, while
 * the consolidation scheme and scope apply when reportType equals the consolidated value. No field
 * is validated or defaulted, so any field left unset stays null.
 */
package kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness;

import java.util.List;

import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;

public class RptItemParam  {
    private String datasource;//数据来源
    /**
     * Must be set before the period lookup, which calls getSelectValue on it and maps month,
     * quarter, half-year and year to the stored period type.
     */
    private ReportItemGetDataCycle cycleId;//拉取频率
    /**
     * Periods to pull. The newest-period lookup replaces it with a one-element list, and when
     * nothing is stored it keeps the value from the JSON. When old rows are deleted, the first
     * element is parsed as yyyy-MM, for example "2024-06".
     */
    private List<String> ipoPeriod;
    /**
     * Read after mapping: a non-empty list fails the entry and rolls back its deletion, with
     * errorMsg as the exception message.
     */
    private List<String> errorPeriods;
    private String errorMsg;
    /**
     * The accounting organisation code; when reportType is "2" the sync unit key
     * "scheme_scope".
     */
    private String number;
    private String name;
    /**
     * Compared with FinReportType values: the consolidated value selects the scheme and scope
     * filters, the individual value selects the individual report type, and any other value
     * selects the plain report type.
     */
    private String reportType;
    private String accountingSysNumber;
    private String accountingSysName;
    private String policyNumber;
    private String policyName;
    /**
     * Used together with conSolidScope, and only when reportType is the consolidated value; the
     * period lookup ignores it for other report types.
     */
    private String conSolidScheme;
    private String conSolidScope;
    private String amountUnitNumber;
    private String amountUnitName;
    private String currencyNumber;
    private String currencyName;
    private String itemGroup;
    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public ReportItemGetDataCycle getCycleId() {
        return cycleId;
    }

    public void setCycleId(ReportItemGetDataCycle cycleId) {
        this.cycleId = cycleId;
    }

    public List<String> getIpoPeriod() {
        return ipoPeriod;
    }

    public void setIpoPeriod(List<String> ipoPeriod) {
        this.ipoPeriod = ipoPeriod;
    }

    public List<String> getErrorPeriods() {
        return errorPeriods;
    }

    public void setErrorPeriods(List<String> errorPeriods) {
        this.errorPeriods = errorPeriods;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getAccountingSysNumber() {
        return accountingSysNumber;
    }

    public void setAccountingSysNumber(String accountingSysNumber) {
        this.accountingSysNumber = accountingSysNumber;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getConSolidScheme() {
        return conSolidScheme;
    }

    public void setConSolidScheme(String conSolidScheme) {
        this.conSolidScheme = conSolidScheme;
    }

    public String getAmountUnitNumber() {
        return amountUnitNumber;
    }

    public void setAmountUnitNumber(String amountUnitNumber) {
        this.amountUnitNumber = amountUnitNumber;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }

    public void setCurrencyNumber(String currencyNumber) {
        this.currencyNumber = currencyNumber;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public String getConSolidScope() {
        return conSolidScope;
    }

    public void setConSolidScope(String conSolidScope) {
        this.conSolidScope = conSolidScope;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmountUnitName() {
        return amountUnitName;
    }

    public void setAmountUnitName(String amountUnitName) {
        this.amountUnitName = amountUnitName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAccountingSysName() {
        return accountingSysName;
    }

    public void setAccountingSysName(String accountingSysName) {
        this.accountingSysName = accountingSysName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }
}
