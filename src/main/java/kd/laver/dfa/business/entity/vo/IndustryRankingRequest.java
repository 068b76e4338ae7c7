/*
 * Ranking query over China Securities Regulatory Commission industries for one indicator at a
 * report date, with a level and an explicit list of industry codes.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 行业排名查询（证监会行业）：行业编码 "0" 为全部一级行业，"1" 为全部二级行业
 *
 */
public class IndustryRankingRequest {

	private String reportDate;
	private Long indicatorId;
	/**
	 * The level is a primitive int, so it reads 0 when the request omits it.
	 */
	private int industryLevel;
	private List<String> industryCodeList;

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public Long getIndicatorId() {
		return indicatorId;
	}

	public void setIndicatorId(Long indicatorId) {
		this.indicatorId = indicatorId;
	}

	public int getIndustryLevel() {
		return industryLevel;
	}

	public void setIndustryLevel(int industryLevel) {
		this.industryLevel = industryLevel;
	}

	public List<String> getIndustryCodeList() {
		return industryCodeList;
	}

	public void setIndustryCodeList(List<String> industryCodeList) {
		this.industryCodeList = industryCodeList;
	}
}
