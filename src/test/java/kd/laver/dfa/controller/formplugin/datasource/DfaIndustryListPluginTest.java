/*
 * Runs the industry preset action twice on the industry list after seeding seed-I and checks the
 * resulting tree. Six rows remain after both runs, and S3402 is linked under S34 with its full
 * name and long number built from its ancestors.
 */
package kd.laver.dfa.controller.formplugin.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;

class DfaIndustryListPluginTest extends HostTest {

	@Test
	void presetReplacesTheTreeFromTheSwStandard() {
		seed("seed-I");
		FormView list = open(Forms.LIST_FORM, null, Map.of("billFormId", "dfa_industry_info"));
		list.itemClick("tbmain", "industrypreset");
		// The second click checks that repeating the preset replaces the rows instead of adding
		// them again.
		list.itemClick("tbmain", "industrypreset");
		assertEquals("同步最新行业信息成功。", lastMessage(list));
		Map<String, Map<String, Object>> rows = Store.rows("dfa_industry_info").stream()
				.collect(Collectors.toMap(r -> (String) r.get("number"), r -> r));
		assertEquals(6, rows.size());
		Map<String, Object> child = rows.get("S3402");
		assertEquals(rows.get("S34").get("id"), child.get("parent"));
		// Full names join the names with an underscore and long numbers join the numbers the same
		// way, parent first: S34 then S3402 gives S34_S3402.
		assertEquals("食品饮料_饮料乳品", child.get("fullname"));
		assertEquals("S34_S3402", child.get("longnumber"));
	}
}
