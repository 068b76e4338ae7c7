/*
 * Holds one page of indicators together with its paging values and total count, and page builds
 * such a page from a full list.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 指标搜索结果：一页指标（编码、名称）与总数
 *
 */
public class IndicatorData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long total;
	private int pageIndex;
	private int pageSize;
	private List<CodeName> indicators;

	/**
	 * 取全部指标中的一页：页码0按第1页，每页条数0按10条
	 */
	public static IndicatorData page(List<CodeName> all, int pageIndex, int pageSize) {
		IndicatorData data = new IndicatorData();
		data.setPageIndex(Math.max(pageIndex, 1));
		data.setPageSize(pageSize <= 0 ? 10 : pageSize);
		data.setTotal(all.size());
		int from = Math.min(all.size(), (data.getPageIndex() - 1) * data.getPageSize());
		data.setIndicators(all.subList(from, Math.min(all.size(), from + data.getPageSize())));
		return data;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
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

	public List<CodeName> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<CodeName> indicators) {
		this.indicators = indicators;
	}

}
