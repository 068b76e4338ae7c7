/*
 * Runs refresh status on the user record list, first with no selection, which only shows a prompt,
 * then with records 820007 and 820008 selected. After the refresh the first is expected to be
 * COMPLETED and the second FAIL.
 */
package kd.laver.dfa.controller.formplugin.io.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;

class UserRecordListPluginTest extends HostTest {

	@Test
	void refreshCompletesARecordWithOutputAndFailsOneWithoutContext() {
		seed("seed-R");
		FormView list = open(Forms.LIST_FORM, null, Collections.singletonMap("billFormId", "dfa_scenario_user_record"));
		list.itemClick("toolbarap", "refresh_status");
		assertEquals("请选择要执行的数据。", lastMessage(list));
		Map<String, Object> select = new LinkedHashMap<>();
		select.put("key", "billlistap");
		select.put("pks", Arrays.asList(820007L, 820008L));
		Forms.act(list, "selectRows", select);
		list.itemClick("toolbarap", "refresh_status");
		// The expected message ends with a space, so the comparison is exact to that character.
		assertEquals("刷新完成 ", lastMessage(list));
		assertEquals("COMPLETED", Store.loadOne("dfa_scenario_user_record", 820007L).getString("io_status"));
		assertEquals("FAIL", Store.loadOne("dfa_scenario_user_record", 820008L).getString("io_status"));
	}
}
