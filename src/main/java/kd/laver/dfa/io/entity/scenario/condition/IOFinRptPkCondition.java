/*
 * Deserialized from the scenario_condition JSON of FIN_RPT_PK records. IOServiceHelper calls the
 * implicit public no-argument constructor to build the empty default.
 */
package kd.laver.dfa.io.entity.scenario.condition;

/**
 * 财报对比场景的条件：对比的两只股票
 *
 */
public class IOFinRptPkCondition {

	private String stockCode1;
	private String stockCode2;

	public String getStockCode1() {
		return stockCode1;
	}

	public void setStockCode1(String stockCode1) {
		this.stockCode1 = stockCode1;
	}

	public String getStockCode2() {
		return stockCode2;
	}

	public void setStockCode2(String stockCode2) {
		this.stockCode2 = stockCode2;
	}

}
