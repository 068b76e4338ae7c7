/*
 * Drives the cache add form opened under the cache manage form. A scenario type is chosen, a
 * completed history record is found and picked in a child picker, and saving adds a dfa_io_cache
 * row that a second open with selectId then edits. The child and body helpers are shared with the
 * other io tests: child returns the newest page opened from a view, and body builds a map from
 * alternating key and value arguments.
 */
package kd.laver.dfa.controller.formplugin.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class IOCacheAddPluginTest extends HostTest {

	static FormView child(FormView view) {
		return Forms.page(view.children.get(view.children.size() - 1));
	}

	/**
	 * Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key; the LinkedHashMap keeps the argument order.
	 */
	static Map<String, Object> body(Object... pairs) {
		Map<String, Object> body = new java.util.LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			body.put((String) pairs[i], pairs[i + 1]);
		}
		return body;
	}

	@Test
	void aCacheRowIsAddedFromAPickedRecordAndEditedInPlace() {
		seed("seed-R");
		FormView manage = open("dfa_io_cache_manage", null, null);
		FormView add = open("dfa_io_cache_add", manage, null);
		add.getModel().setValue("scenario_type", "FIN_RPT_ANALYSIS");
		add.click("history_record");
		FormView pick = child(add);
		// The picker is expected to list only records whose status is COMPLETED.
		assertTrue(pick.getModel().getEntryEntity("entryentity").stream().allMatch(r -> "COMPLETED".equals(r.getString("io_status"))));
		Forms.act(pick, "search", body("key", "searchap", "text", "430047"));
		assertEquals(1, pick.getModel().getEntryEntity("entryentity").size());
		// Confirming with nothing selected is refused with a prompt, and the picker stays open for
		// the selection below.
		pick.click("btnok");
		assertEquals("请选择一行数据", lastMessage(pick));
		Forms.act(pick, "selectEntryRows", body("key", "entryentity", "rows", Collections.singletonList(0)));
		pick.click("btnok");
		// Picking fills both the history record id and its context id into the add form.
		assertEquals("820101", add.getModel().getValue("history_record"));
		assertEquals("810004", add.getModel().getValue("io_contextid"));

		add.getModel().setValue("lang", "zh-CN");
		add.getModel().setValue("enable", true);
		add.invokeOperation("save_item");
		assertEquals("新增成功", lastMessage(manage));
		DynamicObject row = BusinessDataServiceHelper.loadSingle("dfa_io_cache", "*", new QFilter("io_contextid", "=", "810004").toArray());
		// A new cache row starts with 0 hits and cache version 1, and takes the scenario type and
		// language from the form.
		assertEquals(Arrays.asList(0, "FIN_RPT_ANALYSIS", 1, "zh-CN"), Arrays.asList(row.getInt("hits"), row.getString("io_type"), row.getInt("cache_version"), row.getString("lang")));

		// Passing selectId opens the same form on an existing row, and saving then reports 修改成功
		// instead of 新增成功.
		FormView edit = open("dfa_io_cache_add", manage, Collections.singletonMap("selectId", row.getPkValue()));
		edit.getModel().setValue("lang", "en-US");
		edit.invokeOperation("save_item");
		assertEquals("修改成功", lastMessage(manage));
		assertEquals("en-US", BusinessDataServiceHelper.loadSingle(row.getPkValue(), "dfa_io_cache").getString("lang"));
	}
}
