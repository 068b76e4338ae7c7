/*
 * Tests save validation of radar rules, whose rule_content_tag holds a JSON array of capabilities
 * with a weight and a denominator each. save opens the rule form, sets the content and clicks
 * save. CAPABILITY is a template whose two %s slots are filled with weight and then denominator.
 * The tests cover a valid two-entry rule, the message for each kind of bad content, and validation
 * of several rules in one batch.
 */
package kd.laver.dfa.controller.formplugin.radar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Operations;
import kd.bos.standin.Store;
import kd.laver.dfa.HostTest;

class GlobalFinRadarRuleSavePluginTest extends HostTest {

	/**
	 * The values go into the %s slots unquoted, so they become JSON numbers; a negative
	 * denominator such as -2 is accepted.
	 */
	private static final String CAPABILITY = "{\"capabilityName\":\"盈利能力\",\"capabilityCode\":\"PROFIT\",\"indicatorName\":\"净资产收益率\","
			+ "\"indicatorNumber\":\"M_ROE\",\"weight\":%s,\"denominator\":%s}";

	private static FormView save(String content) {
		FormView view = open("dfa_global_radar_rule", null, null);
		view.getModel().setValue("rule_content_tag", content);
		view.click("save");
		return view;
	}

	@Test
	void ruleOfTwoCapabilitiesIsSaved() {
		FormView view = save("[" + String.format(CAPABILITY, "0.6", "100") + "," + String.format(CAPABILITY, "0.4", "-2") + "]");
		assertEquals("保存成功", lastMessage(view));
		assertEquals(view.getModel().getValue("rule_content_tag"),
				Store.loadOne("dfa_global_radar_rule", view.getModel().getDataEntity().getPkValue()).getString("rule_content_tag"));
	}

	@Test
	void badRulesAreNotSaved() {
		assertEquals("规则内容不能为空", lastMessage(save("")));
		// The message quotes the field and its value as written, so a denominator of 0.00 shows as
		// 0.00 and not as 0.
		assertEquals("权重必须大于0  @ weight = 0", lastMessage(save("[" + String.format(CAPABILITY, "0", "1") + "]")));
		assertEquals("分母不能 null 或 0  @ denominator = 0.00", lastMessage(save("[" + String.format(CAPABILITY, "1", "0.00") + "]")));
		assertEquals("规则内容请配置详细内容，请检查", lastMessage(save("[]")));
		assertEquals("规则内容json格式不正确，请检查", lastMessage(save("{")));
		// No stored row holds "[]", so the rule with an empty array was refused and not saved.
		assertEquals(0, Store.rows("dfa_global_radar_rule").stream().filter(r -> "[]".equals(r.get("rule_content_tag"))).count());
	}

	@Test
	void eachRuleOfABatchIsChecked() {
		String[] contents = {"", "[]", "{", "[" + String.format(CAPABILITY, "0", "1") + "]"};
		DynamicObject[] rules = new DynamicObject[contents.length];
		for (int i = 0; i < contents.length; i++) {
			rules[i] = BusinessDataServiceHelper.newDynamicObject("dfa_global_radar_rule");
			rules[i].set("rule_content_tag", contents[i]);
		}
		// validate returns one message for each rule, in the order of the input array.
		assertEquals(List.of("规则内容不能为空", "规则内容请配置详细内容，请检查", "规则内容json格式不正确，请检查", "权重必须大于0  @ weight = 0"),
				Operations.validate("dfa_global_radar_rule", "save", rules));
	}
}
