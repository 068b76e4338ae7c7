/*
 * Best and worst industry for one indicator. Each is the same IndustryValue type used in industry
 * rankings, carrying average, company count and rank. Unset fields stay null.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 指标的最好与最差行业
 *
 */
public class IndicatorIndustryCompareResp {

	private String indicatorCode;
	private String indicatorName;
	private IndustryCompareVO.IndustryValue best;
	private IndustryCompareVO.IndustryValue worst;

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

	public IndustryCompareVO.IndustryValue getBest() {
		return best;
	}

	public void setBest(IndustryCompareVO.IndustryValue best) {
		this.best = best;
	}

	public IndustryCompareVO.IndustryValue getWorst() {
		return worst;
	}

	public void setWorst(IndustryCompareVO.IndustryValue worst) {
		this.worst = worst;
	}
}
