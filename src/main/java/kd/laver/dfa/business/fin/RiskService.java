/*
 * Contract for stock risk lookups and for per-user favorite stocks.
 */
package kd.laver.dfa.business.fin;

import java.util.List;

import kd.laver.dfa.business.entity.vo.RiskOverviewVO;
import kd.laver.dfa.business.entity.vo.RiskScanItemVO;
import kd.laver.dfa.business.entity.vo.RiskScanningFavoritesVO;

/**
 * 上市公司风险预警：风险概览、扫描项与收藏
 *
 */
public interface RiskService {

	/**
	 * 风险概览，未知股票为null
	 */
	RiskOverviewVO getDetailsInfo(String stockCode);

	/**
	 * 风险扫描项，等级高、日期新的在前
	 */
	List<RiskScanItemVO> getRiskScanItems(String stockCode);

	/**
	 * Favorites are keyed by user id and stock code.
	 */
	void addFavorite(String userId, String stockCode);

	void removeFavorite(String userId, String stockCode);

	/**
	 * Returns one page of the user's favorites, each as a RiskOverviewVO.
	 */
	RiskScanningFavoritesVO queryFavorite(String userId, int pageIndex, int pageSize);

}
