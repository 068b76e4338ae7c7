/*
 * Serializable page of a user's favorite stocks, as returned by RiskService.queryFavorite.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 风险收藏列表的一页（新收藏在前），每只股票带名称与风险等级
 *
 */
public class RiskScanningFavoritesVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long count of the favorites, while the favorites list holds only the current page of them.
	 */
	private long total;
	private int pageIndex;
	private int pageSize;
	private List<RiskOverviewVO> favorites;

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

	public List<RiskOverviewVO> getFavorites() {
		return favorites;
	}

	public void setFavorites(List<RiskOverviewVO> favorites) {
		this.favorites = favorites;
	}

}
