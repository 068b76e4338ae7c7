/*
 * Serializable single risk finding; RiskService.getRiskScanItems returns these with higher levels
 * and newer dates first.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * 风险扫描项：名称、类别、等级（1低 2中 3高）、扫描日期、说明
 *
 */
public class RiskScanItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String category;
	/**
	 * The setter accepts any int, so values outside 1 to 3, including 0, are not rejected here.
	 */
	private int level;
	/**
	 * Plain string; its date format is not checked here.
	 */
	private String scanDate;
	private String description;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getScanDate() {
		return scanDate;
	}

	public void setScanDate(String scanDate) {
		this.scanDate = scanDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
