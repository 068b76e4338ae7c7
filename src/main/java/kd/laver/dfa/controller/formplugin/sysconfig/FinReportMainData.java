/*
 * Carries the key data of one financial report: the organization id, period date, year, cycle
 * period, period number and report type.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.util.Date;

public class FinReportMainData {

	/**
	 * The primitive fields default to 0 and the object fields to null until they are set.
	 */
	private long ipoOrgId;

	private Date periodDate;

	private int year;

	private String cyclePeriod;

	private int period;

	private String reportType;

	public long getIpoOrgId() {
		return ipoOrgId;
	}

	public void setIpoOrgId(long ipoOrgId) {
		this.ipoOrgId = ipoOrgId;
	}

	public Date getPeriodDate() {
		return periodDate;
	}

	public void setPeriodDate(Date periodDate) {
		this.periodDate = periodDate;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getCyclePeriod() {
		return cyclePeriod;
	}

	public void setCyclePeriod(String cyclePeriod) {
		this.cyclePeriod = cyclePeriod;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
}
