/*
 * Exercises the quota edit form that newQuota opens from the quota list with category 13003
 * focused; seed-Q is reseeded before each test. The checks cover fields filled in on open, the
 * confirmation for a duplicate display order, the required display name on both save buttons, and
 * saving with no group. A formula is built by clicking statement tree nodes and operator buttons,
 * with parser messages for an unfinished one. Calculation bases 3 and 4 are checked for the source
 * trees they show. The list, focus and child helpers come from DFAQuotaTypeTest.
 */
package kd.laver.dfa.controller.formplugin.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Forms;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.controller.formplugin.mapping.consts.IpoQuotaConsts;

class DFAQuotaTest extends HostTest {

	@BeforeEach
	void rows() {
		seed("seed-Q");
	}

	/** A new quota from the quota list, category C focused. */
	private static FormView newQuota() {
		// Focusing 13003 matters, because DFAQuotaTypeTest shows that new is refused with no node
		// focused and on node 13001.
		FormView list = DFAQuotaTypeTest.list("dfa_quota_info", "dfa");
		DFAQuotaTypeTest.focus(list, "13003");
		list.invokeOperation("new");
		return DFAQuotaTypeTest.lastChild(list);
	}

	private static boolean stored(String number) {
		// Checks persistence by number in the store, independent of what the form still shows.
		return QueryServiceHelper.exists("dfa_quota_info", new QFilter[]{new QFilter("number", "=", number)});
	}

	private static TreeView tree(FormView form) {
		return form.getControl("treeviewap");
	}

	private static void clickNode(FormView form, String id, String parentId) {
		// Tree clicks carry both the node id and the parent id, since the same id, such as QMS,
		// appears under several parents.
		Forms.act(form, "treeNodeClick", Map.of("key", "treeviewap", "id", id, "parentid", parentId));
	}

	@Test
	void newQuotaTakesItsCategoriesAndConfirmsATakenDisplayOrder() {
		FormView form = newQuota();
		// Opening under 13003 sets the group to 13003, the first and second basic data to 13002
		// and 13003, the classification text, and display order 4.
		assertEquals(13003L, ((DynamicObject) form.getModel().getValue("group")).getPkValue());
		assertEquals(13002L, ((DynamicObject) form.getModel().getValue("firstbasicdata")).getPkValue());
		assertEquals(13003L, ((DynamicObject) form.getModel().getValue("secondbasicdata")).getPkValue());
		assertEquals("Q三级目录", form.getModel().getValue("secondclassification"));
		assertEquals(4, form.getModel().getValue("showrow"));

		form.getModel().setValue("number", "QC_NEW");
		form.getModel().setValue("name", "Q新指标");
		form.getModel().setValue("valuetype", "3");
		form.getModel().setValue("showrow", 2);
		form.itemClick("tbmain", "save");
		// Order 2 is already used in the group, so save first asks for confirmation; No leaves
		// nothing stored, and a second save answered Yes stores the quota.
		assertEquals("当前分组已存在该显示顺序，是否继续？", form.clientActions.get(form.clientActions.size() - 1).get("text"));
		Forms.act(form, "confirm", Map.of("callBackId", "call_back_saveconfirm", "result", "No"));
		assertTrue(!stored("QC_NEW"));
		form.itemClick("tbmain", "save");
		Forms.act(form, "confirm", Map.of("callBackId", "call_back_saveconfirm", "result", "Yes"));
		assertEquals("保存成功。", lastMessage(form));
		// The display name was never set, yet it is stored as the name Q新指标, so save fills it from
		// the name.
		assertEquals("Q新指标", QueryServiceHelper.queryOne("dfa_quota_info", "showname", new QFilter[]{new QFilter("number", "=", "QC_NEW")})
				.getString("showname"));
	}

	@Test
	void saveWithoutDisplayNameIsRefused() {
		FormView form = newQuota();
		form.getModel().setValue("number", "QC_NONAME");
		// No name is set here, so the display name that save takes from the name stays empty and
		// the save is refused.
		form.itemClick("tbmain", "bar_save");
		assertEquals("请按要求填写“指标显示名称”", lastMessage(form));
		assertTrue(!stored("QC_NONAME"));
	}

	@Test
	void toolbarSaveKeepsTheFormChecks() {
		FormView form = newQuota();
		form.getModel().setValue("number", "QC_NONAME2");
		// The toolbar save item applies the same required-name check as bar_save.
		form.itemClick("tbmain", "save");
		assertEquals("请按要求填写“指标显示名称”", lastMessage(form));
		assertTrue(!stored("QC_NONAME2"));
	}

	@Test
	void quotaWithItsGroupClearedIsSaved() {
		FormView form = newQuota();
		Map<String, Object> clear = new HashMap<>();
		clear.put("key", "group");
		clear.put("value", null);
		// The group is cleared through a setValue action carrying null; Map.of rejects null
		// values, hence the HashMap.
		Forms.act(form, "setValue", clear);
		form.getModel().setValue("number", "QC_NOGROUP");
		form.getModel().setValue("name", "Q无分组");
		form.getModel().setValue("valuetype", "3");
		form.itemClick("tbmain", "save");
		assertEquals("保存成功。", lastMessage(form));
		assertTrue(stored("QC_NOGROUP"));
	}

	@Test
	void formulaIsBuiltFromTheStatementTreeAndTranslated() {
		FormView form = newQuota();
		// Choosing basis 0 sets value type 3 and units 1 and fills the tree with statement items,
		// such as six under LR002 and five under ZC002.
		Forms.act(form, "setValue", Map.of("key", "calculationbasis", "value", "0"));
		assertEquals("3", form.getModel().getValue("valuetype"));
		assertEquals("1", form.getModel().getValue("units"));
		assertEquals(6, tree(form).find("LR002", "HBLRB").getChildren().size());
		assertEquals(5, tree(form).find("ZC002", "HBZCFZB").getChildren().size());

		// Each node click appends statement.item to the rule, and the translation shows item names
		// in the same places, so ZC002.QMS, divide and ZC003.QMS translate to the text asserted
		// below.
		clickNode(form, "QMS", "ZC002");
		assertEquals("ZC002.QMS", form.getModel().getValue("formularule"));
		form.click("divide");
		clickNode(form, "QMS", "ZC003");
		assertEquals("货币资金.期末数/结算备付金*.期末数", form.getModel().getValue("formulatranslation"));
		// tranexpression stays null while the formula parses; the next test shows it holding the
		// parser message otherwise.
		assertNull(form.getModel().getValue("tranexpression"));

		// absvalue appends an ABS wrapper to the rule and shows its description from
		// IpoQuotaConsts in labelap.
		form.click("absvalue");
		assertTrue(((String) form.getModel().getValue("formularule")).endsWith("ABS (  ) "));
		assertEquals(IpoQuotaConsts.DESCRIPTION.get("absvalue"), form.controlState("labelap").get("text"));
		// clr sets all three formula fields to empty strings, not to null.
		form.click("clr");
		assertEquals("", form.getModel().getValue("formularule"));
		assertEquals("", form.getModel().getValue("formulatranslation"));
		assertEquals("", form.getModel().getValue("tranexpression"));
	}

	@Test
	void unfinishedFormulaShowsTheParserMessage() {
		FormView form = newQuota();
		Forms.act(form, "setValue", Map.of("key", "calculationbasis", "value", "0"));
		Forms.act(form, "setValue", Map.of("key", "formularule", "value", "( ZC002.QMS +"));
		// The rule ( ZC002.QMS + is 13 characters long, so position 13 is its end, where an
		// operand was still expected.
		assertEquals("Syntax error at position 13: unexpected end of expression", form.getModel().getValue("tranexpression"));
	}

	@Test
	void quotaAndDatabaseBasesListTheirSources() {
		FormView form = newQuota();
		// Basis 3 lists existing quotas by category, with QC_2 and QD under QC and no database
		// fields such as DB_09.
		Forms.act(form, "setValue", Map.of("key", "calculationbasis", "value", "3"));
		assertNotNull(tree(form).find("QC_2", "QC"));
		assertNotNull(tree(form).find("QD", "QC"));
		assertNull(tree(form).find("DB_09", null));

		// Basis 4 lists database fields, fstaff_total under the root -1 and fsales_ratio under
		// top5_customer, while fid, fstock_code, freportdate and fmain_income are left out.
		Forms.act(form, "setValue", Map.of("key", "calculationbasis", "value", "4"));
		assertNotNull(tree(form).find("fstaff_total", "-1"));
		assertNotNull(tree(form).find("fsales_ratio", "top5_customer"));
		for (String skipped : new String[]{"fid", "fstock_code", "freportdate", "fmain_income"}) {
			assertNull(tree(form).find(skipped, null));
		}
	}
}
