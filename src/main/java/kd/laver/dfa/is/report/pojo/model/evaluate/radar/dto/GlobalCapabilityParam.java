/*
 * Carries one capability row of a global radar rule: the capability's name and code, the indicator
 * it uses by name and number, and a weight and denominator held as BigDecimal. It only stores
 * these values; no scoring happens here.
 */
package kd.laver.dfa.is.report.pojo.model.evaluate.radar.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 全球财务雷达规则的一项能力：能力、所用指标、权重与分母
 *
 */
public class GlobalCapabilityParam implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String capabilityName;
	private String capabilityCode;
	private String indicatorName;
	private String indicatorNumber;
	/**
	 * BigDecimal keeps decimal weights exact. Weight and denominator are null until set.
	 */
	private BigDecimal weight;
	private BigDecimal denominator;

	public String getCapabilityName() {
		return capabilityName;
	}

	public void setCapabilityName(String capabilityName) {
		this.capabilityName = capabilityName;
	}

	public String getCapabilityCode() {
		return capabilityCode;
	}

	public void setCapabilityCode(String capabilityCode) {
		this.capabilityCode = capabilityCode;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}

	public String getIndicatorNumber() {
		return indicatorNumber;
	}

	public void setIndicatorNumber(String indicatorNumber) {
		this.indicatorNumber = indicatorNumber;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public BigDecimal getDenominator() {
		return denominator;
	}

	public void setDenominator(BigDecimal denominator) {
		this.denominator = denominator;
	}

}
