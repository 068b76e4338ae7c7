/*
 * An indicator's code and name with its industries as IndustryCompareVO.IndustryValue entries. The
 * list keeps whatever order the caller sets, and each entry carries its own nullable rank.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 指标的行业排名
 *
 */
public class IndicatorIndustryRankingResp {

	private String indicatorCode;
	private String indicatorName;
	private List<IndustryCompareVO.IndustryValue> industries;

	public String getIndicatorCode() {
		return indicatorCode;
	}

	public void setIndicatorCode(String indicatorCode) {
		this.indicatorCode = indicatorCode;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}

	public List<IndustryCompareVO.IndustryValue> getIndustries() {
		return industries;
	}

	public void setIndustries(List<IndustryCompareVO.IndustryValue> industries) {
		this.industries = industries;
	}
}
