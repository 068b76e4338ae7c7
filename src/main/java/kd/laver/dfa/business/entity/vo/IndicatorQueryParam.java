/*
 * Serializable search condition for indicators, holding the indicator type, a keyword and paging
 * values.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * 指标搜索条件：指标类型（空或"0"全球指标，"1"指标库）、关键字、分页
 *
 */
public class IndicatorQueryParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String indicatorType;
	private String keyword;
	/**
	 * Page index and size default to 0 when absent; IndicatorData.page, if given these, treats 0
	 * as page 1 and size 10.
	 */
	private int pageIndex;
	private int pageSize;

	public String getIndicatorType() {
		return indicatorType;
	}

	public void setIndicatorType(String indicatorType) {
		this.indicatorType = indicatorType;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
