/*
 * Runs enable and disable from the environment list on a new environment T_ENV and the preset
 * 900001 to check that at most one environment is enabled at a time. run selects exactly one row
 * by primary key and invokes the operation; enable reads the stored flag back, where 1 is enabled
 * and 0 disabled. The preset is enabled again at the end.
 */
package kd.laver.dfa.controller.formplugin.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.HostTest;

class DataSourceEnvListPluginTest extends HostTest {

	private static final long PRESET_ENV = 900001L;

	private static void run(FormView list, String operation, Object pk) {
		BillList rows = list.getControl("billlistap");
		// Clearing first keeps the previous run's selection from being acted on as well.
		rows.getSelectedRows().clear();
		rows.getSelectedRows().add(new ListSelectedRow(pk));
		list.invokeOperation(operation);
	}

	private static String enable(Object pk) {
		return BusinessDataServiceHelper.loadSingle(pk, "dfa_datasource_env").getString("enable");
	}

	@Test
	void onlyOneEnvironmentIsEnabledAtATime() {
		DynamicObject env = BusinessDataServiceHelper.newDynamicObject("dfa_datasource_env");
		env.set("number", "T_ENV");
		env.set("enable", "0");
		SaveServiceHelper.save(new DynamicObject[]{env});
		FormView list = open("bos_list", null, Map.of("billFormId", "dfa_datasource_env"));

		// While the preset is enabled, enabling T_ENV is refused and its flag stays 0.
		run(list, "enable", env.getPkValue());
		assertEquals("同时最多只能启用一个取数环境，请先禁用其他的取数环境！", lastMessage(list));
		assertEquals("0", enable(env.getPkValue()));

		run(list, "disable", PRESET_ENV);
		run(list, "enable", env.getPkValue());
		assertEquals("1", enable(env.getPkValue()));

		// Disabling T_ENV before enabling the preset restores the starting state; in the other
		// order the same refusal would hit the preset.
		run(list, "disable", env.getPkValue());
		run(list, "enable", PRESET_ENV);
		assertEquals("1", enable(PRESET_ENV));
	}
}
