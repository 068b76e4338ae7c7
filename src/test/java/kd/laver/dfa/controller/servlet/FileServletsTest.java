/*
 * Runs the file servlets in-process through run(), which feeds them a proxy request built from a
 * parameter map and collects the headers and body they write. One test downloads an uploaded file
 * by its id, checks the encoded file name, and checks that another user is refused. The other test
 * checks that a temporary link serves its own file a limited number of times and then refuses.
 */
package kd.laver.dfa.controller.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.openapi.common.spi.ICustomApiServlet;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.common.files.FileDownloadService;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileInfo;

public class FileServletsTest extends HostTest {

	/** Runs the servlet on a request of these parameters; answers the body, the headers under "header:". */
	static Map<String, String> run(ICustomApiServlet servlet, Map<String, String> params) {
		Map<String, String> out = new HashMap<>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Collects every written byte in memory; the stream is always ready, and the write
		// listener is ignored.
		ServletOutputStream stream = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
		// The proxy request answers getParameter from the map and returns null for every other
		// method. A servlet that calls a request method returning a primitive therefore gets a
		// NullPointerException from the proxy.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(loader(), new Class<?>[]{HttpServletRequest.class},
				(p, m, a) -> m.getName().equals("getParameter") ? params.get((String) a[0]) : null);
		// Each setHeader is kept under "header:" plus its name, and a later value replaces an
		// earlier one. getOutputStream returns the collecting stream, and other calls return null.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(loader(), new Class<?>[]{HttpServletResponse.class},
				(p, m, a) -> {
					if (m.getName().equals("setHeader")) {
						out.put("header:" + a[0], (String) a[1]);
					}
					return m.getName().equals("getOutputStream") ? stream : null;
				});
		servlet.doAction(request, response);
		// The body is decoded as UTF-8, the same charset upload() encodes with.
		out.put("body", body.toString(StandardCharsets.UTF_8));
		return out;
	}

	private static ClassLoader loader() {
		return FileServletsTest.class.getClassLoader();
	}

	public static String upload(String name, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The size passed is the byte count of the UTF-8 text, which differs from its length in
		// characters once the text holds non-ASCII letters.
		return FileServiceUtil.uploadFile(new FileInfo(name, " ", FileType.getFileTypeByFileName(name), (long) bytes.length, new ByteArrayInputStream(bytes)));
	}

	@Test
	void fileServletServesTheAttachmentUnderItsEncodedName() {
		String url = upload("Q1 report.docx", "quarter one");
		// The servlet gets the fileId parameter taken from the upload URL.
		Map<String, String> answer = run(new FileServletApi(), Map.of("fileId", FileServiceUtil.getUrlParam(url, "fileId")));
		assertEquals("quarter one", answer.get("body"));
		// The name is sent in the filename* form with UTF-8 percent-encoding, so the space becomes
		// %20.
		assertEquals("attachment; filename*=UTF-8''Q1%20report.docx", answer.get("header:Content-Disposition"));
		// Another user may not download this file and gets a KDBizException.
		asUser(4002);
		assertEquals("文件下载异常", assertThrows(KDBizException.class,
				() -> run(new FileServletApi(), Map.of("fileId", FileServiceUtil.getUrlParam(url, "fileId")))).getMessage());
	}

	@Test
	void onceLinkServesUpToTheLimitThenRefuses() {
		seed("seed-P");
		// Under the seed-P data this link allows two downloads.
		String link = FileDownloadService.genTempFileUrl(upload("once.pdf", "only twice"));
		Map<String, String> params = Map.of("uuid", FileServiceUtil.getUrlParam(link, "uuid"), "fileId", FileServiceUtil.getUrlParam(link, "fileId"));
		String other = FileServiceUtil.getUrlParam(upload("other.pdf", "not linked"), "fileId");
		// The uuid decides what is served: the fileId of another upload still yields the linked
		// file, and this counts as the first download.
		assertEquals("only twice", run(new OnceFileServletApi(), Map.of("uuid", params.get("uuid"), "fileId", other)).get("body"));
		assertEquals("only twice", run(new OnceFileServletApi(), params).get("body"));
		// The third download goes over the limit.
		assertEquals("链接超过下载次数,文件下载失败", assertThrows(KDBizException.class, () -> run(new OnceFileServletApi(), params)).getMessage());
		// An unknown uuid is reported as an expired link.
		assertEquals("链接已过期，文件下载失败", assertThrows(KDBizException.class,
				() -> run(new OnceFileServletApi(), Map.of("uuid", "nosuch", "fileId", params.get("fileId")))).getMessage());
		// A URL with no fileId parameter is refused.
		assertThrows(KDBizException.class, () -> FileDownloadService.genTempFileUrl("http://localhost/servlet/FileServletApi"));
	}
}
