/*
 * Tests the report factory controller for user 8710 on the seed-P data. It reads, renames,
 * translates, refreshes and downloads reports, and lists a framework's parameter choices as
 * distinct codes. It pages the user's mixed history with a time and id cursor and deletes a
 * record. It also checks which upload file types are accepted. Each test except the upload test
 * loads the seed itself.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.business.entity.vo.FileListVO;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.controller.openapi.vo.FinRptAnalysisRecordVO;
import kd.laver.dfa.controller.openapi.vo.UserRecordListResp;
import kd.laver.dfa.erp.business.fireportfactory.impl.FIReportFactoryServiceImpl;
import kd.laver.dfa.erp.common.dto.FinPolicyParamReq;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportModifyReq;
import kd.laver.dfa.erp.common.dto.ReportPeriodReq;
import kd.laver.dfa.erp.common.dto.UserRecordStatusDTO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;

class FiReportFactoryControllerTest extends HostTest {

	/**
	 * JUnit builds a new test instance for each test method by default, so every test gets its own
	 * controller.
	 */
	private final FiReportFactoryController controller = new FiReportFactoryController();

	/**
	 * Reduces CodeName lists to their codes so order and distinctness can be compared as plain
	 * strings.
	 */
	private static List<String> codes(List<CodeName> list) {
		return list.stream().map(CodeName::getCode).collect(Collectors.toList());
	}

	@Test
	void reportIsReadRenamedTranslatedRefreshedAndDownloadedWhenDone() throws Exception {
		seed("seed-P");
		asUser(8710);
		// Report 870701 is seeded as finished, and its first data source holds the single item
		// PX001.
		assertEquals("COMPLETED", controller.reportHistoryDetail(870701L).getData().getDetail().getStatus());
		assertEquals(List.of("PX001"), codes(controller.listReportDatasource(870701L).getData().getDatasourceInfos().get(0).getItems()));
		ReportModifyReq rename = new ReportModifyReq();
		rename.setReportId(870703L);
		rename.setReportName("改名报告");
		// The rename goes through FiReportController, and the translation call on the next line
		// already returns the new name.
		assertTrue(new FiReportController().modifyReportName(rename).getData());
		assertEquals("[EN]\n改名报告", controller.reportTranslate(870703L, "EN", "t-1", "s-1").getData().getReportName());
		// Refreshing ZH content with HTML stores it as Markdown: h2 becomes a '##' heading and the
		// table becomes a Markdown table with a separator row. The English content keeps its
		// earlier value.
		controller.refreshReportDocument("<h2>新段落</h2><table><tr><th>项目</th></tr><tr><td>收入</td></tr></table>", 870703L, "ZH");
		ReportDetailInfo detail = controller.reportHistoryDetail(870703L).getData().getDetail();
		assertEquals("## 新段落\n\n| 项目 |\n|----|\n| 收入 |", detail.getContent());
		assertEquals("[EN]\n# 一、经营成果\n\n## 利润\n\n净利润 250 元。", detail.getContentEn());

		// The language is null here and a DOCX is still produced; the attachment id is read back
		// from the URL's fileId parameter.
		String url = controller.downloadReport(FileType.DOCX, 870701L, null).getData().getDownloadUrl();
		DynamicObject file = BusinessDataServiceHelper.loadSingle(Long.valueOf(FileServiceUtil.getUrlParam(url, "fileId")), "bd_attachment");
		assertEquals("样例科技2024年经营分析.docx", file.getString("name"));
		try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(file.getString("url")); XWPFDocument doc = new XWPFDocument(in)) {
			// The first three paragraphs must carry the Title, Heading1 and Heading2 style ids,
			// and those styles must also be defined in the document's style table.
			assertEquals(List.of("Title", "Heading1", "Heading2"), doc.getParagraphs().stream().limit(3).map(XWPFParagraph::getStyleID).collect(Collectors.toList()));
			assertTrue(doc.getStyles().styleExist("Title") && doc.getStyles().styleExist("Heading1") && doc.getStyles().styleExist("Heading2"));
		}
		// Report 870702 has not finished, so the download answers with this message rather than a
		// URL.
		assertEquals("当前报告状态暂未生成完毕，无法进行下载。", controller.downloadReport(FileType.DOCX, 870702L, "ZH").getMessage());
	}

	@Test
	void parameterListsAreDistinctPairsOfTheFrameworksDataSourceType() {
		seed("seed-P");
		asUser(8710);
		assertEquals(List.of("P-ORG1"), codes(controller.getCompanyParamData(870401L).getData().getCompanyList()));
		ReportPeriodReq periodReq = new ReportPeriodReq();
		periodReq.setRptFrameId(870401L);
		// Periods come newest first.
		assertEquals(List.of("2024", "2023"), codes(controller.getReportPeriod(periodReq).getData().getPeriodInfo().get(0).getPeriodList()));
		FinPolicyParamReq req = new FinPolicyParamReq();
		req.setRptFrameId(870401L);
		assertEquals(List.of("P-SYS1"), codes(controller.getAcctSysList(req).getData()));
		assertEquals(List.of("CNY", "USD"), codes(controller.getCurrencyList(req).getData()));
		// Once an accounting policy code is set, the amount unit list holds only that policy's
		// units, here WAN.
		req.setAcctPolicyCode("P-POL2");
		assertEquals(List.of("WAN"), codes(controller.getAmountUnitList(req).getData()));
		assertTrue(controller.getFinPolicyParamVisible("OWN", 870401L, false).getData().isAcctPolicyVisible());
		// Framework 870402 has no accounting policies, and its currency selector is reported as
		// not visible.
		req.setRptFrameId(870402L);
		assertTrue(controller.getAcctPolicyList(req).getData().isEmpty());
		assertFalse(controller.getFinPolicyParamVisible("OWN", 870402L, false).getData().isCurrencyVisible());
	}

	@Test
	void userHistoryPagesReportsAndAnalysisRecordsNewestFirst() {
		seed("seed-P");
		asUser(8710);
		// No cursor and a page size of 2 give the two newest records, and hasMore is true because
		// more remain.
		UserRecordListResp first = controller.userRecordList(null, 2, null, null).getData();
		assertEquals(List.of(870802L, 870701L), first.getRecordList().stream().map(UserRecordVO::getRecordId).collect(Collectors.toList()));
		// Record 870802 is an analysis record, so its detail casts to FinRptAnalysisRecordVO, and
		// its file report has no URL.
		assertNull(((FinRptAnalysisRecordVO) first.getRecordList().get(0).getDetail()).getFileReport().getUrl());
		assertTrue(first.getHasMore());
		UserRecordVO last = first.getRecordList().get(1);
		// The next page uses the last record's create time and id as the cursor with no page size,
		// and it returns the remaining four records in order.
		UserRecordListResp second = controller.userRecordList(null, null, last.getCreateTime(), "870701").getData();
		assertEquals(List.of(870702L, 870801L, 870703L, 870705L), second.getRecordList().stream().map(UserRecordVO::getRecordId).collect(Collectors.toList()));
		assertFalse(second.getHasMore());

		UserRecordStatusDTO running = new UserRecordStatusDTO();
		running.setRecordId(870802L);
		running.setType("finRptAnalysis");
		// Status lookups take id and type pairs; record 870802 of type finRptAnalysis reports
		// FAIL.
		assertEquals("FAIL", controller.getUserRecordStatus(List.of(running)).getData().get(0).getStatus());
		// With type fiReport, the delete removes the dfa_fi_report row, so loading it by id
		// returns null.
		new FIReportFactoryServiceImpl().deleteRecord(870705L, "fiReport");
		assertNull(BusinessDataServiceHelper.loadSingle("dfa_fi_report", null, new QFilter("id", "=", 870705L).toArray()));
	}

	@Test
	void uploadKeepsOfficeFilesAndRefusesOthers() {
		// This test needs no seed or user; the accepted files are typed by their extensions.
		List<OpenApiFile> files = List.of(new OpenApiFile("a.docx", null, false, "d".getBytes(StandardCharsets.UTF_8)),
				new OpenApiFile("b.xlsx", null, false, "x".getBytes(StandardCharsets.UTF_8)));
		FileListVO uploaded = (FileListVO) controller.uploadFileList(files).getData();
		assertEquals(List.of("docx", "xlsx"), uploaded.getFileList().stream().map(FileListVO.FileVO::getFileType).collect(Collectors.toList()));
		// A .txt file is refused with a message rather than an exception.
		assertEquals("不支持的文件格式。", controller.uploadFileList(List.of(new OpenApiFile("c.txt", null, false, new byte[1]))).getMessage());
	}
}
