/*
 * Reads a stock's risk overview and risk items on the seed-M data. It then checks that favourites
 * are kept per user, once per stock and newest first, including paging and removal.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.RiskOverviewVO;
import kd.laver.dfa.business.entity.vo.RiskScanningFavoritesVO;

class RiskControllerTest extends HostTest {

	/**
	 * JUnit makes a new test instance for each method, so each test gets its own controller;
	 * favourites still follow the user set by asUser.
	 */
	private final RiskController controller = new RiskController();

	@Test
	void overviewAndItemsOfAStock() {
		seed("seed-M");
		RiskOverviewVO overview = controller.getDetailsInfo("600901.SH").getData();
		assertEquals("测银行", overview.getStockName());
		assertEquals(3, overview.getTotal());
		// Level counts are keyed by risk level: two of the three items are at level 2, and the
		// highest level is 3.
		assertEquals(2, overview.getLevelCounts().get(2));
		assertEquals(3, overview.getHighestLevel());
		assertEquals("2025-05-10", overview.getLastScanDate());
		assertEquals("大股东质押比例高", controller.getDetailsItems("600901.SH").getData().get(0).getItemName());
		// An unknown stock gives a null overview but an empty, non-null item list.
		assertNull(controller.getDetailsInfo("XX").getData());
		assertTrue(controller.getDetailsItems("XX").getData().isEmpty());
	}

	@Test
	void favoritesArePerUserOnceEachNewestFirst() {
		seed("seed-M");
		asUser(1901);
		controller.addFavorites("600901.SH");
		controller.addFavorites("600902.SH");
		// Adding 600901.SH again makes no second entry and does not move it to the front, as the
		// total of 2 and the first row show.
		controller.addFavorites("600901.SH");
		RiskScanningFavoritesVO page = controller.queryFavorites(0, 1).getData();
		assertEquals(2, page.getTotal());
		assertEquals("600902.SH", page.getFavorites().get(0).getStockCode());
		// Each favourite carries the highest risk level of its stock.
		assertEquals(1, page.getFavorites().get(0).getHighestLevel());
		controller.removeFavorites("600902.SH");
		List<String> left = controller.queryFavorites(1, 10).getData().getFavorites().stream().map(RiskOverviewVO::getStockCode).collect(Collectors.toList());
		assertEquals(List.of("600901.SH"), left);
		// Another user has no favourites of their own.
		asUser(2000);
		assertEquals(0, controller.queryFavorites(1, 10).getData().getTotal());
	}
}
