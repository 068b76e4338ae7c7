/*
 * Tests the update_queryable action of the global_stock_metric list: it inverts is_queryable on
 * each selected row and reports how many rows it saved. list seeds "seed-M" and then opens the
 * list form for that bill.
 */
package kd.laver.dfa.controller.formplugin.metric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;

class GlobalMetricListPluginTest extends HostTest {

	private static FormView list() {
		seed("seed-M");
		return open(Forms.LIST_FORM, null, Collections.singletonMap("billFormId", "global_stock_metric"));
	}

	@Test
	void selectedMetricsFlipQueryable() {
		FormView view = list();
		// After one click 6102 reads false and 6103 reads true. A second click turns 6102 back to
		// true, which shows that the flag is inverted rather than set.
		Forms.act(view, "selectRows", Map.of("key", "billlistap", "pks", Arrays.asList(6102, 6103)));
		Forms.act(view, "itemClick", Map.of("key", "toolbarap", "itemKey", "update_queryable"));
		assertEquals("保存成功2条数据", lastMessage(view));
		assertEquals(false, Store.loadOne("global_stock_metric", 6102).getBoolean("is_queryable"));
		assertEquals(true, Store.loadOne("global_stock_metric", 6103).getBoolean("is_queryable"));
		Forms.act(view, "itemClick", Map.of("key", "toolbarap", "itemKey", "update_queryable"));
		assertEquals(true, Store.loadOne("global_stock_metric", 6102).getBoolean("is_queryable"));
	}

	@Test
	void noSelectionSavesNothing() {
		FormView view = list();
		// With no rows selected the action still runs and reports zero rows saved.
		Forms.act(view, "itemClick", Map.of("key", "toolbarap", "itemKey", "update_queryable"));
		assertEquals("保存成功0条数据", lastMessage(view));
	}
}
