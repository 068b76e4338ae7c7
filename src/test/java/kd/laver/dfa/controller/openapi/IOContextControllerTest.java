/*
 * Tests that the context controller returns a seeded context's processed output, and an empty
 * string both for an unknown numeric id and for a non-numeric id.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;

class IOContextControllerTest extends HostTest {

	@Test
	void processedOutputOfAContextAndEmptyForAnUnknownId() {
		seed("seed-R");
		IOContextController controller = new IOContextController();
		assertTrue(controller.getProcessedOutput("810001").getData().contains("浦发银行财报分析"));
		assertEquals("", controller.getProcessedOutput("819999").getData());
		assertEquals("", controller.getProcessedOutput("not-an-id").getData());
	}
}
