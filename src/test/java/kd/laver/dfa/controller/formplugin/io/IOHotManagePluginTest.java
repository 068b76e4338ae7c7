/*
 * Covers the hot record manage list from end to end. A row is added through a child form with a
 * history picker, then edited after being selected, then deleted together with a second row after
 * a confirm dialog. A hyperlink on a context id opens the context edit form. The second test seeds
 * nothing, saves its own user record with context 819998, and checks that the hot record is still
 * added with that context id.
 */
package kd.laver.dfa.controller.formplugin.io;

import static kd.laver.dfa.controller.formplugin.io.IOCacheAddPluginTest.body;
import static kd.laver.dfa.controller.formplugin.io.IOCacheAddPluginTest.child;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;

class IOHotManagePluginTest extends HostTest {

	@Test
	void hotRecordsAreAddedEditedDeletedAndOpenTheirContext() {
		seed("seed-R");
		FormView manage = open("dfa_scenario_hot_manage", null, null);
		manage.itemClick("toolbarap", "add_item");
		FormView add = child(manage);
		// Without a scenario type the picker is not opened; a prompt is shown and no child page
		// exists.
		add.click("history_record");
		assertEquals("请选择场景类型！", lastMessage(add));
		assertTrue(add.children.isEmpty());
		add.getModel().setValue("scenario_type", "FIN_RPT_PK");
		add.click("history_record");
		FormView pick = child(add);
		// Searching 000001 narrows the picker so that row 0 is the record selected below.
		Forms.act(pick, "search", body("key", "searchap", "text", "000001"));
		Forms.act(pick, "selectEntryRows", body("key", "entryentity", "rows", Collections.singletonList(0)));
		pick.click("btnok");
		add.getModel().setValue("rank_num", 5);
		add.getModel().setValue("lang", "zh-CN");
		add.getModel().setValue("enable", true);
		add.invokeOperation("save_item");
		assertEquals("新增成功", lastMessage(manage));
		// The rank of 5 was set only on this row, so it serves to find the saved row.
		DynamicObject row = BusinessDataServiceHelper.loadSingle("dfa_scenario_hot_record", "*", new QFilter("rank_num", "=", 5).toArray());
		// The report title and type are filled in on save from the picked record's context,
		// 810002.
		assertEquals(Arrays.asList("浦发银行 vs 平安银行", "html", "810002"), Arrays.asList(row.getString("report_title"), row.getString("report_type"), row.getString("io_contextid")));

		// Edit and delete act on the rows chosen through selectRows on billlistap.
		Forms.act(manage, "selectRows", body("key", "billlistap", "pks", Collections.singletonList(row.getPkValue())));
		manage.itemClick("toolbarap", "edit_item");
		FormView edit = child(manage);
		edit.getModel().setValue("rank_num", 6);
		edit.invokeOperation("save_item");
		assertEquals("修改成功", lastMessage(manage));
		assertEquals(6, Store.loadOne("dfa_scenario_hot_record", row.getPkValue()).getInt("rank_num"));

		Forms.act(manage, "selectRows", body("key", "billlistap", "pks", Arrays.asList(row.getPkValue(), 830003L)));
		manage.itemClick("toolbarap", "delete_item");
		// Delete first asks for confirmation with the count of selected rows; the DELETE_CALLBACK
		// reply with Yes carries it out.
		assertEquals("确定删除这2条数据？", manage.clientActions.get(manage.clientActions.size() - 1).get("text"));
		Forms.act(manage, "confirm", body("callBackId", "DELETE_CALLBACK", "result", "Yes"));
		assertEquals("删除成功", lastMessage(manage));
		assertNull(Store.loadOne("dfa_scenario_hot_record", row.getPkValue()));
		assertNull(Store.loadOne("dfa_scenario_hot_record", 830003L));

		// Clicking the io_contextid link on row 830001 opens dfa_io_context_edit with that row's
		// context id as the ioContextId parameter.
		Forms.act(manage, "hyperLinkClick", body("key", "billlistap", "fieldName", "io_contextid", "pk", 830001L));
		FormView context = child(manage);
		assertEquals("dfa_io_context_edit", context.getEntityId());
		assertEquals("810001", context.getFormShowParameter().getCustomParam("ioContextId"));
	}

	@Test
	void aHistoryRowWhoseContextIsGoneIsAddedWithoutReportFields() {
		DynamicObject record = BusinessDataServiceHelper.newDynamicObject("dfa_scenario_user_record");
		record.set("scenario_type", "FIN_RPT_PK");
		record.set("io_status", "COMPLETED");
		record.set("io_contextid", "819998");
		// The condition holds two stock codes, and the search for 600036 below finds this record
		// through the second one.
		record.set("scenario_condition", "{\"stockCode1\":\"600000.SH\",\"stockCode2\":\"600036.SH\"}");
		Store.save(record);
		FormView manage = open("dfa_scenario_hot_manage", null, null);
		manage.itemClick("toolbarap", "add_item");
		FormView add = child(manage);
		add.getModel().setValue("scenario_type", "FIN_RPT_PK");
		add.click("history_record");
		FormView pick = child(add);
		Forms.act(pick, "search", body("key", "searchap", "text", "600036"));
		Forms.act(pick, "selectEntryRows", body("key", "entryentity", "rows", Collections.singletonList(0)));
		pick.click("btnok");
		add.getModel().setValue("rank_num", 7);
		// No language or enable flag is set here, and the save still succeeds.
		add.invokeOperation("save_item");
		assertEquals("新增成功", lastMessage(manage));
		DynamicObject row = BusinessDataServiceHelper.loadSingle("dfa_scenario_hot_record", "*", new QFilter("rank_num", "=", 7).toArray());
		// The row keeps the id of a context that has no stored row.
		assertEquals("819998", row.getString("io_contextid"));
	}
}
