/*
 * Tests report generation from analysis framework 870401 for user 8712 on the seed-P data. The
 * controller call only has to return error code 1200 or 1201, and the report is then created
 * through FIReportFactoryServiceImpl. The test polls the report status until it leaves PROCESS. It
 * then checks that both paragraph tasks are COMPLETED with text built from their prompts, and that
 * the report body is assembled as Markdown. An unknown framework id makes createReport throw.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDException;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.business.fireportfactory.impl.FIReportFactoryServiceImpl;
import kd.laver.dfa.erp.common.dto.GenerateFiReportReqDTO;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.TaskInfo;

class FiReportControllerTest extends HostTest {

	@Test
	void generationWritesEachParagraphFromItsPromptThenCompletes() throws InterruptedException {
		// Loads the seed-P rows that the framework, prompts and data lines below come from.
		seed("seed-P");
		asUser(8712);
		GenerateFiReportReqDTO req = new GenerateFiReportReqDTO();
		req.setRptFrameId(870401L);
		req.setCompany(new CodeName("P-ORG1", "样例科技"));
		req.setPeriod(new CodeName("2024", "2024年"));
		String refused = new FiReportController().createReportNew(req).getErrorCode();
		// Either code passes, since the report itself is created through the service on the next
		// lines rather than through this controller.
		assertTrue(refused.equals("1200") || refused.equals("1201"), refused);

		FIReportFactoryServiceImpl service = new FIReportFactoryServiceImpl();
		ReportInfo info = service.createReport(req);
		assertEquals("样例经营分析", info.getReportName());
		// Polls at most 100 times, 50 ms apart, so for about 5 s in total, while the status is
		// PROCESS; the task checks below need a finished report.
		for (int i = 0; i < 100 && "PROCESS".equals(service.getReportDetail(info.getReportId()).getStatus()); i++) {
			Thread.sleep(50);
		}
		FiReportController controller = new FiReportController();
		List<TaskInfo> tasks = controller.listReportTask(info.getReportId()).getData().getTaskInfos();
		assertEquals(List.of("COMPLETED", "COMPLETED"), tasks.stream().map(TaskInfo::getStatus).collect(Collectors.toList()));
		// Expected task text is the prompt filled with paragraph name, chapter, company name,
		// period name and the data line, then a newline and the paragraph name.
		assertEquals("段落《收入》（一、经营成果），参数：样例科技，2024年；数据：样例营业收入: 1200.5\n收入", tasks.get(0).getContent());
		assertEquals("段落《利润》（一、经营成果），参数：样例科技，2024年；数据：样例净利润: 300\n利润", tasks.get(1).getContent());
		assertEquals("COMPLETED", service.getReportDetail(info.getReportId()).getStatus());
		// The chapter becomes a '#' heading and each paragraph a '##' heading followed by its
		// generated text.
		assertTrue(service.getReportDetail(info.getReportId()).getContent().startsWith("# 一、经营成果\n\n## 收入\n\n段落《收入》"));

		// Framework id 1 is not in the seed, so createReport throws with that id in its message.
		req.setRptFrameId(1L);
		assertEquals("分析框架不存在: 1", assertThrows(KDException.class, () -> service.createReport(req)).getMessage());
	}
}
