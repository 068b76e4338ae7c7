/*
 * Tests that the history controller keeps one query JSON for each user and type, that a later save
 * replaces the earlier one, that a null type gives the message 保存失败, and that another user loads
 * nothing.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;

class IndustryInsightHistoryControllerTest extends HostTest {

	@Test
	void keepsTheLatestQueryPerUserAndType() {
		asUser(4101);
		IndustryInsightHistoryController controller = new IndustryInsightHistoryController();
		controller.save("profile", "{\"industryCode\":\"S34\"}");
		controller.save("compare", "{\"reportDate\":\"2024-12-31\"}");
		// A second save of the profile type replaces the S34 query.
		controller.save("profile", "{\"industryCode\":\"S27\"}");
		assertEquals("{\"industryCode\":\"S27\"}", controller.load("profile").getData().getQueryJson());
		assertEquals("{\"reportDate\":\"2024-12-31\"}", controller.load("compare").getData().getQueryJson());
		assertEquals("保存失败", controller.save(null, "{}").getMessage());
		asUser(4102);
		// User 4102 has saved nothing, so the data is null.
		assertNull(controller.load("profile").getData());
	}
}
