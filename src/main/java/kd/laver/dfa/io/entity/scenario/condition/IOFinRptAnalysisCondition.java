/*
 * Deserialized from the scenario_condition JSON of FIN_RPT_ANALYSIS records. The implicit public
 * constructor supplies the empty default.
 */
package kd.laver.dfa.io.entity.scenario.condition;

/**
 * 财报分析场景的条件：分析的股票
 *
 */
public class IOFinRptAnalysisCondition {

	/** 股票代码，如 600000.SH */
	private String stockCode;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

}
