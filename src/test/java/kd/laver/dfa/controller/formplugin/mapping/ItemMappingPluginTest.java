/*
 * Tests the item mapping form against the preset ERP environment. Before each test it seeds
 * "seed-Q", connects the preset environment and keeps that environment's item group code and name,
 * which restore writes back afterwards because saving a mapping changes that row. The helpers load
 * item groups and mappings by number, open the mapping form with group QG01 and tree node 101
 * chosen, and drive the item select child form from a grid cell. The tests cover mapping by hand
 * and then by matching, the group required by save, the select form's return data, an ERP group
 * with no items, and a configured group that has no item group stored here.
 */
package kd.laver.dfa.controller.formplugin.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.ErpTest;

class ItemMappingPluginTest extends ErpTest {
	/**
	 * Item group code at index 0 and name at index 1 of the preset environment, read before each
	 * test so restore can put both back.
	 */
	private String[] envGroup;

	@BeforeEach
	void rows() {
		seed("seed-Q");
		connectPresetEnv();
		DynamicObject group = envGroup();
		// Read only after seeding and connecting, so the kept values are the state the other tests
		// start from.
		envGroup = new String[]{group.getString("itemgroupcode"), group.getString("itemgroupname")};
	}

	/** The item group of the preset environment goes back to what the other tests expect. */
	@AfterEach
	void restore() {
		DynamicObject group = envGroup();
		group.set("itemgroupcode", envGroup[0]);
		group.set("itemgroupname", envGroup[1]);
		SaveServiceHelper.save(new DynamicObject[]{group});
	}

	private static DynamicObject envGroup() {
		return BusinessDataServiceHelper.loadSingle("dfa_dsenv_rigroup", new QFilter[]{new QFilter("datasrcenv", "=", PRESET_ENV)});
	}

	private static DynamicObject[] itemsGroups(String number) {
		return BusinessDataServiceHelper.load("dfa_itemsgroup", "id", new QFilter[]{new QFilter("number", "=", number)});
	}

	private static DynamicObject mapping(String itemNumber, String groupNumber) {
		return BusinessDataServiceHelper.loadSingle("dfa_item_mapping", new QFilter[]{
				new QFilter("finreportitem.number", "=", itemNumber), new QFilter("itemsgroup.number", "=", groupNumber)});
	}

	/** The mapping form on statement HBLRB, ERP group QG01 chosen. */
	private static FormView openOnQG01() {
		FormView form = Forms.open(param("dfa_aitem_mapping"), null, null);
		// Uses the primary key of the first QG01 item group; if seeding made none, indexing the
		// empty array throws before the form is driven.
		Forms.act(form, "setValue", Map.of("key", "rptitemgroup", "value", itemsGroups("QG01")[0].getPkValue()));
		// Node 101 selects the statement whose rows the tests expect to belong to HBLRB.
		Forms.act(form, "treeNodeClick", Map.of("key", "analtree", "id", "101"));
		return form;
	}

	private static kd.bos.form.FormShowParameter param(String formId) {
		kd.bos.form.FormShowParameter parameter = new kd.bos.form.FormShowParameter();
		parameter.setFormId(formId);
		return parameter;
	}

	/**
	 * Clicks the itemname cell of the row, takes the newest child as the select form, selects grid
	 * row pick when it is not null, then confirms with btnok. With null, no row is selected before
	 * OK.
	 */
	private static FormView pickItem(FormView form, int row, Integer pick) {
		Forms.act(form, "click", Map.of("key", "itemname", "row", row));
		FormView select = DFAQuotaTypeTest.lastChild(form);
		if (pick != null) {
			Forms.act(select, "selectEntryRows", Map.of("key", "entryentity", "rows", List.of(pick)));
		}
		select.click("btnok");
		return select;
	}

	@Test
	void itemsAreMappedByHandAndByMatching() {
		// Opening the form twice still leaves exactly one QG01 and one QG02 item group and no
		// QK01, so repeated opens create no duplicate groups.
		open("dfa_aitem_mapping", null, null);
		open("dfa_aitem_mapping", null, null);
		assertEquals(1, itemsGroups("QG01").length);
		assertEquals(1, itemsGroups("QG02").length);
		assertEquals(0, itemsGroups("QK01").length);

		FormView form = openOnQG01();
		assertTrue(form.getModel().getEntryEntity("entryentity").stream()
				.allMatch(row -> row.getString("finreportitem.group.number").equals("HBLRB")));
		assertEquals("LR001", form.getModel().getEntryEntity("entryentity").get(0).getString("finreportitem.number"));
		// Picking select row 1 for grid row 0 writes E1002 into the grid and closes the select
		// form.
		FormView select = pickItem(form, 0, 1);
		assertTrue(select.closed);
		assertEquals("E1002", form.getModel().getValue("itemnumber", 0));

		form.itemClick("toolbarap", "save");
		assertEquals("保存成功", lastMessage(form));
		assertEquals("E1002", mapping("LR001", "QG01").getString("itemnumber"));
		// Saving also writes QG01 into the environment's item group code, which is why restore
		// resets it.
		assertEquals("QG01", envGroup().getString("itemgroupcode"));

		// After matching, the stored mapping of LR001 is LR001 instead of the hand-picked E1002,
		// and LR002 gets E1002, which the grid's row 1 also shows.
		form.itemClick("toolbarap", "mate");
		assertEquals("匹配成功", lastMessage(form));
		assertEquals("LR001", mapping("LR001", "QG01").getString("itemnumber"));
		assertEquals("E1002", mapping("LR002", "QG01").getString("itemnumber"));
		assertEquals("E1002", form.getModel().getValue("itemnumber", 1));
	}

	@Test
	void saveNeedsAGroup() {
		FormView form = Forms.open(param("dfa_aitem_mapping"), null, null);
		form.getModel().setValue("rptitemgroup", null);
		form.itemClick("toolbarap", "save");
		assertEquals("请先选择集成报表分组", lastMessage(form));
	}

	@Test
	void itemSelectReturnsTheSelectedItem() {
		FormView form = openOnQG01();
		// The select form lists three items; picking row 2 returns that item's name and number as
		// a map.
		FormView select = pickItem(form, 2, 2);
		assertEquals(3, select.getModel().getEntryEntity("entryentity").size());
		assertEquals(Map.of("itemname", "Q其他项目", "itemnumber", "E1099"), select.returnData);

		pickItem(form, 2, null);
		assertEquals("E1099", form.getModel().getValue("itemnumber", 2));
	}

	@Test
	void unknownGroupShowsTheErpMessage() {
		kd.bos.form.FormShowParameter parameter = param("dfa_itemselect");
		// aimgroup names group QX, for which the ERP has no items, so its "no data" message is
		// shown and the list stays empty.
		parameter.setCustomParam("aimgroup", Map.of("number", "QX", "name", "x", "preset", "false"));
		FormView select = Forms.open(parameter, null, null);
		assertEquals("no data", lastMessage(select));
		assertTrue(select.getModel().getEntryEntity("entryentity").isEmpty());
	}

	@Test
	void configuredGroupNotStoredHereIsNotPreset() {
		// Pointing the environment at QX, for which no item group is stored here, leaves
		// rptitemgroup empty when the form opens; restore resets the code.
		DynamicObject group = envGroup();
		group.set("itemgroupcode", "QX");
		SaveServiceHelper.save(new DynamicObject[]{group});
		assertNull(Forms.open(param("dfa_aitem_mapping"), null, null).getModel().getValue("rptitemgroup"));
	}
}
