/*
 * Serializable per-stock risk summary, returned by RiskService.getDetailsInfo and listed in
 * RiskScanningFavoritesVO pages. The caller fills every field, and nothing is derived here.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * 股票的风险概览：名称、风险项数、各等级项数、最高等级、最近扫描日期
 *
 */
public class RiskOverviewVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stockCode;
	private String stockName;
	/**
	 * Count of risk items; the class does not check it against the sum of the levelCounts values.
	 */
	private int total;
	/** 等级 → 项数 */
	private Map<Integer, Integer> levelCounts;
	/** 无风险项时为0 */
	private int highestLevel;
	/**
	 * Plain string; its date format is not enforced here.
	 */
	private String lastScanDate;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public Map<Integer, Integer> getLevelCounts() {
		return levelCounts;
	}

	public void setLevelCounts(Map<Integer, Integer> levelCounts) {
		this.levelCounts = levelCounts;
	}

	public int getHighestLevel() {
		return highestLevel;
	}

	public void setHighestLevel(int highestLevel) {
		this.highestLevel = highestLevel;
	}

	public String getLastScanDate() {
		return lastScanDate;
	}

	public void setLastScanDate(String lastScanDate) {
		this.lastScanDate = lastScanDate;
	}

}
