/*
 * Tests that the upload controller returns error 1200 or 1201 for user 8701. A file stored through
 * the servlet helper downloads by its URL with its name and bytes unchanged. User 4002 gets error
 * 400 for the same URL, and a URL without a file id gets error 900101 with HTTP status 406.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.laver.dfa.HostTest;
import kd.laver.dfa.controller.servlet.FileServletsTest;

class FileServiceOperationControllerTest extends HostTest {

	@Test
	void uploadIsGatedAndAStoredFileDownloadsByItsUrl() {
		// Begins a service API context so the HTTP status set by the last download call can be
		// read back at the end.
		ServiceApiContext.begin(null);
		asUser(8701);
		OpenApiFile file = new OpenApiFile("a.docx", null, false, "x".getBytes(StandardCharsets.UTF_8));
		String refused = new FileServiceOperationController().uploadFileList(List.of(file)).getErrorCode();
		assertTrue(refused.equals("1200") || refused.equals("1201"), refused);
		// The upload runs as user 8701, and the stored name keeps its space.
		String url = FileServletsTest.upload("表 1.xlsx", "cells");
		ReplaceServletFileDownloadController download = new ReplaceServletFileDownloadController();
		OpenApiFile answer = download.downloadDfaFile(url).getData();
		assertEquals("表 1.xlsx", answer.getFileName());
		assertArrayEquals("cells".getBytes(StandardCharsets.UTF_8), answer.getFileData());
		asUser(4002);
		assertEquals("400", download.downloadDfaFile(url).getErrorCode());
		asUser(8701);
		// The URL carries no file id parameter.
		CustomApiResult<OpenApiFile> noId = download.downloadDfaFile("http://localhost/servlet/FileServletApi");
		assertEquals("900101", noId.getErrorCode());
		assertEquals(406, ServiceApiContext.getResponse().getHttpStatus());
	}
}
