/*
 * Pairs one period type with the periods of that type, each held as a code and a name.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 一种周期类型的报告期
 *
 */
public class PeriodVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private CodeName periodType;
	/**
	 * Stays null until set, since nothing here creates an empty list.
	 */
	private List<CodeName> periodList;

	public CodeName getPeriodType() {
		return periodType;
	}

	public void setPeriodType(CodeName periodType) {
		this.periodType = periodType;
	}

	public List<CodeName> getPeriodList() {
		return periodList;
	}

	public void setPeriodList(List<CodeName> periodList) {
		this.periodList = periodList;
	}

}
