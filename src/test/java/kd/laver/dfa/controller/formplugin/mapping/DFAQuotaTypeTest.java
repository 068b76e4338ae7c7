/*
 * Tests the quota category list and the quota list, both opened through bos_list with a given app
 * id, and provides helpers that DFAQuotaTest reuses: list opens a list for an entity, focus clicks
 * a tree node, and lastChild returns the newest page. newCategory adds and saves a category under
 * 13003. The tests check that a new category takes its parent and level from the focused node and
 * its scene from the app. They also check refusal at the deepest level and for numbers already
 * used by quotas, the quota list filtered by the focused category in display order, and which
 * nodes allow a new quota.
 */
package kd.laver.dfa.controller.formplugin.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;

class DFAQuotaTypeTest extends HostTest {

	@BeforeEach
	void rows() {
		seed("seed-Q");
	}

	/**
	 * appId may be null; a new category's scene follows it, 2 under dfa and 0 with no app.
	 */
	static FormView list(String entity, String appId) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("bos_list");
		parameter.setCustomParam("billFormId", entity);
		parameter.setAppId(appId);
		return Forms.open(parameter, null, null);
	}

	static void focus(FormView list, String nodeId) {
		// The list tree's control key is treeview, unlike treeviewap on the quota form, and no
		// parent id is sent.
		Forms.act(list, "treeNodeClick", Map.of("key", "treeview", "id", nodeId));
	}

	static FormView lastChild(FormView view) {
		return Forms.page(view.children.get(view.children.size() - 1));
	}

	private static FormView newCategory(String appId, String number) {
		FormView list = list("dfa_quota_type", appId);
		focus(list, "13003");
		list.click("btnnew");
		FormView form = lastChild(list);
		form.getModel().setValue("number", number);
		form.getModel().setValue("name", "Q" + number);
		// save is run as an operation without checking its outcome; callers read the result from
		// the form's last message or from the store.
		form.invokeOperation("save");
		return form;
	}

	@Test
	void newCategoryUnderTheFocusedOneGetsItsLevelAndScene() {
		FormView list = list("dfa_quota_type", "dfa");
		// Node 13004 is at the maximum level, so new is refused and no child form opens.
		focus(list, "13004");
		list.click("btnnew");
		assertEquals("当前指标目录已达最大层级，不能新增下级目录!", lastMessage(list));
		assertTrue(list.children.isEmpty());

		FormView form = newCategory("dfa", "QE1");
		assertEquals(13003L, ((DynamicObject) form.getModel().getValue("parent")).getPkValue());
		DynamicObject saved = BusinessDataServiceHelper.loadSingle("dfa_quota_type", new QFilter[]{new QFilter("number", "=", "QE1")});
		// Saved under 13003, the category gets level 4 and scene 2 for the dfa app.
		assertEquals(4, saved.getInt("level"));
		assertEquals("2", saved.getString("indicatorscenario"));
	}

	@Test
	void sceneFollowsTheAppAndNumbersOfQuotasAreRefused() {
		newCategory(null, "QE2");
		assertEquals("0", BusinessDataServiceHelper.loadSingle("dfa_quota_type", new QFilter[]{new QFilter("number", "=", "QE2")})
				.getString("indicatorscenario"));

		// QC_1 already exists as a quota number, so the category save is refused and no row named
		// QQC_1 is stored.
		FormView form = newCategory("dfa", "QC_1");
		assertEquals("编码在指标库中已存在", lastMessage(form));
		assertTrue(BusinessDataServiceHelper.load("dfa_quota_type", "id", new QFilter[]{new QFilter("name", "=", "QQC_1")}).length == 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	void quotaListShowsTheFocusedCategoryByDisplayOrder() {
		FormView list = list("dfa_quota_info", "dfa");
		focus(list, "13003");
		// Forms.state exposes the rendered rows; the seeded numbers must appear in QC_1, QC_2,
		// QC_3 order, and the filter ignores any other rows.
		List<Map<String, Object>> rows = (List<Map<String, Object>>) Forms.state(list).get("rows");
		List<Object> seeded = List.of("QC_1", "QC_2", "QC_3");
		assertEquals(seeded, rows.stream().map(r -> r.get("number")).filter(seeded::contains).collect(Collectors.toList()));
		assertTrue(rows.stream().allMatch(r -> ((Map<String, Object>) r.get("group")).get("id").equals(13003L)));
	}

	@Test
	void newQuotaOnlyBelowTheSecondLevel() {
		ListView list = (ListView) list("dfa_quota_info", "dfa");
		// With no node focused the message asks for a node two levels down, at 13001 one level
		// down, and neither opens a form; only 13003 opens the quota form.
		list.invokeOperation("new");
		assertEquals("当前节点不允许新增,请操作下下级节点", lastMessage(list));
		focus(list, "13001");
		list.invokeOperation("new");
		assertEquals("当前节点不允许新增,请操作下级节点", lastMessage(list));
		assertTrue(list.children.isEmpty());
		focus(list, "13003");
		list.invokeOperation("new");
		assertEquals("dfa_quota_info", lastChild(list).getEntityId());
	}
}
