/*
 * Uses the batch add form under two parent forms and checks that the parent decides where the
 * picked records land: under the hot manage form they become dfa_scenario_hot_record rows, under
 * the cache manage form dfa_io_cache rows. An id from Store.genLongId taken before the adds serves
 * as a lower bound on new row ids, so contexts lists only rows this test created, ordered by
 * context id.
 */
package kd.laver.dfa.controller.formplugin.io;

import static kd.laver.dfa.controller.formplugin.io.IOCacheAddPluginTest.body;
import static kd.laver.dfa.controller.formplugin.io.IOCacheAddPluginTest.child;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class IOContextBathAddPluginTest extends HostTest {

	/** Batch-adds user records 820001 and 820005 under that manage form. */
	private static void batchAdd(FormView manage, FormView bath) {
		bath.click("history_records");
		FormView pick = child(bath);
		List<String> ids = pick.getModel().getEntryEntity("entryentity").stream().map(r -> r.getString("id")).collect(Collectors.toList());
		// Rows are selected by the position of their ids in the picker list, so the test does not
		// rely on the order the picker shows them in.
		Forms.act(pick, "selectEntryRows", body("key", "entryentity", "rows", Arrays.asList(ids.indexOf("820001"), ids.indexOf("820005"))));
		pick.click("btnok");
		// After picking, the field shows a count summary rather than the record ids.
		assertEquals("had select 2 records", bath.getModel().getValue("history_records"));
		bath.getModel().setValue("lang", "zh-CN");
		bath.invokeOperation("save_item");
		assertEquals("新增成功", lastMessage(manage));
	}

	private static List<String> contexts(String entity, long after) {
		// Filtering on id greater than the bound and sorting by io_contextid gives a stable list
		// to compare.
		DynamicObject[] rows = BusinessDataServiceHelper.load(entity, "*", new QFilter("id", ">", after).toArray(), "io_contextid");
		return Arrays.stream(rows).map(r -> r.getString("io_contextid")).collect(Collectors.toList());
	}

	@Test
	void pickedRecordsBecomeHotRowsOrCacheRowsByTheParentForm() {
		seed("seed-R");
		long before = kd.bos.standin.Store.genLongId();
		FormView hotManage = open("dfa_scenario_hot_manage", null, null);
		hotManage.itemClick("toolbarap", "bath_add_items");
		FormView bath = child(hotManage);
		// Saving before any pick is refused, and the form stays open for batchAdd below.
		bath.invokeOperation("save_item");
		assertEquals("未选择用户记录！", lastMessage(bath));
		batchAdd(hotManage, bath);
		// Records 820001 and 820005 are expected to produce rows for contexts 810001 and 810002.
		assertEquals(Arrays.asList("810001", "810002"), contexts("dfa_scenario_hot_record", before));

		FormView cacheManage = open("dfa_io_cache_manage", null, null);
		// The same batch form opened under the cache manage form writes cache rows instead.
		batchAdd(cacheManage, open("dfa_io_history_bath_add", cacheManage, null));
		assertEquals(Arrays.asList("810001", "810002"), contexts("dfa_io_cache", before));
	}
}
