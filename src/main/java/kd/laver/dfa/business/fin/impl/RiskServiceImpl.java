/*
 * Serves risk-warning data per stock. Risk items come from the data service's RISK_ITEMS query,
 * and overview condenses them into a RiskOverviewVO. Favourites are rows of dfa_risk_favorites
 * keyed by user id and stock code. getDetailsInfo and queryFavorite both build overviews, and each
 * overview queries the risk items again, so a page of N favourites costs N item queries plus N
 * company lookups. User ids arrive as strings and are parsed with Long.parseLong, so a non-numeric
 * id throws NumberFormatException.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.business.entity.vo.RiskOverviewVO;
import kd.laver.dfa.business.entity.vo.RiskScanItemVO;
import kd.laver.dfa.business.entity.vo.RiskScanningFavoritesVO;
import kd.laver.dfa.business.fin.RiskService;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.is.fin.data.service.deprecated.MarketCompanyService;
import kd.laver.dfa.is.fin.data.service.deprecated.MarketCompanyServiceImpl;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

/**
 * 风险预警：风险项取自数据服务，收藏按用户与股票存于 dfa_risk_favorites
 *
 */
public class RiskServiceImpl implements RiskService {

	private static final String FAVORITES = "dfa_risk_favorites";

	/**
	 * Created once per service instance and used by getDetailsInfo and queryFavorite to look up
	 * stock names.
	 */
	private final MarketCompanyService marketCompanyService = new MarketCompanyServiceImpl();

	@Override
	public RiskOverviewVO getDetailsInfo(String stockCode) {
		MarketCompany company = marketCompanyService.findCompanyByCode(stockCode);
		// An unknown stock code yields null here, whereas queryFavorite still builds an overview
		// with a null name.
		return company == null ? null : overview(stockCode, company.getStockName());
	}

	@Override
	public List<RiskScanItemVO> getRiskScanItems(String stockCode) {
		List<RiskScanItemVO> items = new ArrayList<>();
		for (Map<String, Object> row : DaasServiceHelper.query(DaasServiceHelper.RISK_ITEMS, Collections.singletonMap("stockCode", stockCode))) {
			RiskScanItemVO item = new RiskScanItemVO();
			item.setItemName((String) row.get("item_name"));
			item.setCategory((String) row.get("category"));
			// level is cast to Number and unboxed, so every row needs a numeric level.
			item.setLevel(((Number) row.get("level")).intValue());
			item.setScanDate((String) row.get("scan_date"));
			item.setDescription((String) row.get("description"));
			items.add(item);
		}
		// reversed applies to the whole comparator chain: highest level first, and within a level
		// the later scan_date by string order; items (3, A), (1, X), (3, B) with B after A come
		// out as 3/B, 3/A, 1/X.
		items.sort(Comparator.comparing(RiskScanItemVO::getLevel).thenComparing(RiskScanItemVO::getScanDate).reversed());
		return items;
	}

	@Override
	public void addFavorite(String userId, String stockCode) {
		// Adding a favourite that already exists does nothing, so repeated adds create no
		// duplicate row from this path.
		if (QueryServiceHelper.exists(FAVORITES, favoriteFilter(userId, stockCode))) {
			return;
		}
		DynamicObject favorite = BusinessDataServiceHelper.newDynamicObject(FAVORITES);
		favorite.set("user", Long.parseLong(userId));
		favorite.set("stockcode", stockCode);
		favorite.set("createtime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{favorite});
	}

	@Override
	public void removeFavorite(String userId, String stockCode) {
		// Uses the same user-and-stock filter as addFavorite, so the rows that addFavorite checks
		// for are the ones deleted.
		DeleteServiceHelper.delete(FAVORITES, favoriteFilter(userId, stockCode));
	}

	@Override
	public RiskScanningFavoritesVO queryFavorite(String userId, int pageIndex, int pageSize) {
		// All of the user's favourites are read, newest first with id breaking ties, and paging
		// happens in memory below.
		DynamicObjectCollection rows = QueryServiceHelper.query(FAVORITES, "stockcode",
				new QFilter[]{new QFilter("user", "=", Long.parseLong(userId))}, "createtime desc,id desc");
		RiskScanningFavoritesVO page = new RiskScanningFavoritesVO();
		// pageIndex below 1 becomes 1 and a pageSize of 0 or less becomes 10; with 23 rows, page 3
		// and size 10, from is 20 and the loop reads rows 20 to 22.
		page.setPageIndex(Math.max(pageIndex, 1));
		page.setPageSize(pageSize <= 0 ? 10 : pageSize);
		page.setTotal(rows.size());
		List<RiskOverviewVO> favorites = new ArrayList<>();
		int from = (page.getPageIndex() - 1) * page.getPageSize();
		// The upper bound is clamped to rows.size(), so a page past the end gives an empty list,
		// not an error; total still counts all rows.
		for (int i = from; i < Math.min(rows.size(), from + page.getPageSize()); i++) {
			String stockCode = rows.get(i).getString("stockcode");
			MarketCompany company = marketCompanyService.findCompanyByCode(stockCode);
			favorites.add(overview(stockCode, company == null ? null : company.getStockName()));
		}
		page.setFavorites(favorites);
		return page;
	}

	/**
	 * Walks the items once to count items per level, track the highest level and keep the latest
	 * scan date.
	 */
	private RiskOverviewVO overview(String stockCode, String stockName) {
		List<RiskScanItemVO> items = getRiskScanItems(stockCode);
		RiskOverviewVO overview = new RiskOverviewVO();
		overview.setStockCode(stockCode);
		overview.setStockName(stockName);
		overview.setTotal(items.size());
		// TreeMap keeps levelCounts ordered by level, lowest first.
		Map<Integer, Integer> levelCounts = new TreeMap<>();
		for (RiskScanItemVO item : items) {
			levelCounts.merge(item.getLevel(), 1, Integer::sum);
			overview.setHighestLevel(Math.max(overview.getHighestLevel(), item.getLevel()));
			// Scan dates are compared as strings, so the latest one wins only when their text
			// sorts in date order.
			if (overview.getLastScanDate() == null || item.getScanDate().compareTo(overview.getLastScanDate()) > 0) {
				overview.setLastScanDate(item.getScanDate());
			}
		}
		overview.setLevelCounts(levelCounts);
		return overview;
	}

	private static QFilter[] favoriteFilter(String userId, String stockCode) {
		// Shared by addFavorite and removeFavorite so both match the same user and stock pair.
		return new QFilter("user", "=", Long.parseLong(userId)).and("stockcode", "=", stockCode).toArray();
	}

}
