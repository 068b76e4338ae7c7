/*
 * Covers the report-framework library and Word outline extraction. outline builds a one-chapter
 * FrameworkConverter outline. The library test adds, lists, pins, edits and deletes frameworks
 * while switching users with asUser: user 8702 is refused edit and delete, and user 1000 is
 * allowed both. The extraction test writes a Word file with Heading1 and Heading2 styles, uploads
 * it, and calls extractFrame. The result arrives later on a websocket id, which awaitPush polls.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

import kd.bos.websocket.api.WebSocketServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileInfo;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.openapi.vo.ReportFrameResp;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.business.reportframework.impl.FiRptFrameworkServiceImpl;

class FRFRptFrameworkControllerTest extends HostTest {

	/**
	 * Each paragraph string becomes one paragraph under the single chapter.
	 */
	static FrameworkConverter.FrameworkOutline outline(String chapter, String... paragraphs) {
		FrameworkConverter.Chapter c = new FrameworkConverter.Chapter(chapter);
		for (String p : paragraphs) {
			c.getParagraphs().add(new FrameworkConverter.Paragraph(p));
		}
		FrameworkConverter.FrameworkOutline outline = new FrameworkConverter.FrameworkOutline();
		outline.getChapters().add(c);
		return outline;
	}

	private static List<Long> ids(List<ReportFrameResp> frames) {
		return frames.stream().map(ReportFrameResp::getId).collect(Collectors.toList());
	}

	@Test
	void frameworkLibraryKeepsEditsPinsAndDeletes() {
		seed("seed-P");
		asUser(8702);
		FRFRptFrameworkController controller = new FRFRptFrameworkController();
		Long first = controller.addRptFrame(outline("经营", "收入"), null, "甲框架", "0").getData();
		Long second = controller.addRptFrame(outline("财务", "资产"), null, "乙框架", "1").getData();
		// Both new frameworks are listed under CUSTOM, and the seeded one with id 1870000000000001
		// is listed under PRESET.
		assertTrue(ids(controller.listRptFrame("CUSTOM").getData()).containsAll(List.of(first, second)));
		assertTrue(ids(controller.listRptFrame("PRESET").getData()).contains(1870000000000001L));
		assertEquals("用户无分析框架编辑权限。", controller.editFramework(outline("改"), first, "甲", "1").getMessage());
		assertEquals("用户无分析框架删除权限。", controller.deleteRptFrame(first).getMessage());
		// Pinning the second framework makes it the only homepage entry.
		controller.pinToHomepage(second, true);
		assertEquals(List.of(second), ids(controller.listHomePage().getData()));

		// The edit is made as user 1000 and read back as user 8702.
		asUser(1000);
		controller.editFramework(outline("改", "新段落"), first, "甲（改）", "1");
		asUser(8702);
		ReportFrameResp detail = controller.getRptFrame(first).getData();
		assertEquals("甲（改）", detail.getTitle());
		assertEquals("新段落", detail.getRptFrameDetail().getChapters().get(0).getParagraphs().get(0).getTitle());
		asUser(1000);
		assertTrue(controller.deleteRptFrame(first).getStatus());
		asUser(8702);
		// After delete, getRptFrame answers with a not-found message that ends with the id.
		assertEquals("分析框架不存在: " + first, controller.getRptFrame(first).getMessage());
	}

	@Test
	void extractionOutlinesWordHeadingsOrPushesAFailure() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		// Each pair is a style and its text; the body line has a null style. The test expects
		// Heading1 lines to become chapters and Heading2 lines their paragraphs, so chapter 2 gets
		// 2.1 and 2.2.
		String[][] lines = {{"Heading1", "第一章"}, {"Heading2", "1.1 收入"}, {null, "正文"}, {"Heading2", "1.2 成本"},
				{"Heading1", "第二章"}, {"Heading2", "2.1 资产"}, {"Heading2", "2.2 负债"}};
		for (String[] line : lines) {
			doc.createParagraph().createRun().setText(line[1]);
			doc.getLastParagraph().setStyle(line[0]);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		doc.write(bytes);
		asUser(8703);
		// Uploaded as user 8703. Later, user 8704 reading the same file gets a no-permission push.
		String url = FileServiceUtil.uploadFile(new FileInfo("大纲.docx", " ", FileType.DOCX, (long) bytes.size(), new ByteArrayInputStream(bytes.toByteArray())));
		String refused = new FRFRptFrameworkController().extractFrame(url, "req-1", "ws-p-1").getErrorCode();
		// The controller answers with code 1200 or 1201, and either is accepted. The service is
		// then called directly.
		assertTrue(refused.equals("1200") || refused.equals("1201"), refused);
		FiRptFrameworkServiceImpl service = new FiRptFrameworkServiceImpl();
		// extractFrame does not return the outline. The push carries reportRequestId and data, and
		// data is re-serialized so fromText can parse it into an outline.
		service.extractFrame(url, "req-1", "ws-p-1");
		Map<?, ?> pushed = JsonUtils.deserializeObject(awaitPush("ws-p-1"), Map.class);
		assertEquals("req-1", pushed.get("reportRequestId"));
		FrameworkConverter.FrameworkOutline outline = FrameworkConverter.fromText(JsonUtils.serializeObject(pushed.get("data")));
		assertEquals(List.of("第一章", "第二章"), outline.getChapters().stream().map(FrameworkConverter.Chapter::getTitle).collect(Collectors.toList()));
		assertEquals(List.of("2.1 资产", "2.2 负债"), outline.getChapters().get(1).getParagraphs().stream()
				.map(FrameworkConverter.Paragraph::getTitle).collect(Collectors.toList()));

		// A document with only body text yields a push containing success false.
		String plain = FileServiceUtil.uploadFile(new FileInfo("空.docx", " ", FileType.DOCX, 0L, new ByteArrayInputStream(emptyDocx())));
		service.extractFrame(plain, "req-2", "ws-p-2");
		assertTrue(awaitPush("ws-p-2").contains("\"success\":false"));
		asUser(8704);
		service.extractFrame(url, "req-3", "ws-p-3");
		assertTrue(awaitPush("ws-p-3").contains("无权读取该附件"));
	}

	private static byte[] emptyDocx() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		doc.createParagraph().createRun().setText("只有正文");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		doc.write(bytes);
		return bytes.toByteArray();
	}

	/**
	 * Polls up to 100 times at 50 ms intervals, about five seconds. It returns the first message
	 * found and fails the test if none arrives.
	 */
	static String awaitPush(String wsId) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			List<String> messages = WebSocketServiceHelper.take(wsId);
			if (!messages.isEmpty()) {
				return messages.get(0);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing pushed to " + wsId);
	}
}
