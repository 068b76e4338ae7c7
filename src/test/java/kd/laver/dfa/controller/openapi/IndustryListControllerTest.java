/*
 * Checks the industry list controller against the seed-I data. codes() turns each answer into an
 * ordered list of codes, so a change in sort order fails the test just as a wrong member would.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.laver.dfa.HostTest;
import kd.laver.dfa.is.fin.industry.entity.IndustryStandardDTO;

class IndustryListControllerTest extends HostTest {

	private static List<String> codes(List<IndustryStandardDTO> list) {
		return list.stream().map(IndustryStandardDTO::getCode).collect(Collectors.toList());
	}

	@Test
	void listsFirstLevelChildrenAndSearchesInABranch() {
		seed("seed-I");
		IndustryListController controller = new IndustryListController();
		assertEquals(List.of("S34", "S27"), codes(controller.getFirstLevelIndustries().getData()));
		assertEquals(List.of("S2701", "S2702"), codes(controller.getSubIndustries("S27").getData()));
		// A blank parent code gives an empty list rather than an error.
		assertEquals(List.of(), codes(controller.getSubIndustries(" ").getData()));
		assertEquals(List.of("S34", "S3402"), codes(controller.searchIndustriesByName("饮料", null).getData()));
		// With a branch given, the branch root S27 is returned itself when its name matches, ahead
		// of its child S2702.
		assertEquals(List.of("S27", "S2702"), codes(controller.searchIndustriesByName("电", "S27").getData()));
		// The same text matched S34 above, so the branch filter is what removes it here.
		assertEquals(List.of(), codes(controller.searchIndustriesByName("饮料", "S27").getData()));
	}
}
