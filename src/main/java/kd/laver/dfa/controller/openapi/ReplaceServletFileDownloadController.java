/*
 * Downloads an attachment named by a fileId query parameter inside a given URL. The endpoint
 * extracts the id, loads the bd_attachment record, requires that the current user created it, and
 * reads the stored file fully into an OpenApiFile. Any failure becomes a failed result with an
 * HTTP status set on the response.
 */
package kd.laver.dfa.controller.openapi;

import java.io.InputStream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.HttpStatus;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

import org.apache.pdfbox.io.IOUtils;

@ApiController(desc = "文件下载", value = "dfa")
public class ReplaceServletFileDownloadController {

	private static final Log LOGGER = LogFactory.getLog(ReplaceServletFileDownloadController.class);

	@ApiPostMapping(value = "/downloadfile", desc = "获取链接上的fileId下载文件")
	public CustomApiResult<OpenApiFile> downloadDfaFile(@ApiParam("fileUrl") String fileUrl) {
		try {
			// The id is read from the fileId parameter of the URL string passed in, not from a
			// request parameter of its own.
			String fileId = FileServiceUtil.getUrlParam(fileUrl, "fileId");
			if (StringUtil.isEmpty(fileId)) {
				// A URL without a fileId yields HTTP 406 and business code 900101 before any
				// database access.
				ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
				return CustomApiResult.fail("900101", "文件id为空");
			}
			OpenApiFile openApiFile = downloadFile(fileId);
			return CustomApiResult.success(openApiFile);
		} catch (Exception e) {
			// Every exception from the download, including the generic one raised below, is turned
			// into HTTP 400 with the exception message appended.
			ServiceApiContext.getResponse().setHttpStatus(HttpStatus.BAD_REQUEST.getStatusCode());
			return CustomApiResult.fail("400", "处理时发生错误：" + e.getMessage());
		}
	}

	private OpenApiFile downloadFile(String fileId) {
		try {
			// A non-numeric id makes parseLong throw here, and the catch below turns that into the
			// generic download error.
			DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.parseLong(fileId), "bd_attachment");
			// 只下载当前用户上传的附件
			if (dynamicObject.getLong("creator") != RequestContext.get().getCurrUserId()) {
				// Thrown inside the outer try, this is caught below and replaced, so callers see
				// the generic download message rather than this one.
				throw new KDBizException("无权下载该附件");
			}
			FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
			// try-with-resources closes the file stream once the bytes are read, even if reading
			// fails.
			try (InputStream is = attachmentFileService.getInputStream(dynamicObject.getString("url"))) {
				String fileName = dynamicObject.getString("name");
				LOGGER.info("FileServletApi#downloadFile,fileName:" + fileName + ",url:" + dynamicObject.getString("url"));
				// The record's type, when present, replaces this default as the content type.
				String contentType = "application/octet-stream"; // 二进制流，不知道下载文件类型
				if (dynamicObject.getString("type") != null) {
					contentType = dynamicObject.getString("type");
				}
				// The whole file is loaded into memory, so the response size equals the file size.
				byte[] bytes = IOUtils.toByteArray(is);
				return new OpenApiFile(fileName, contentType, true, bytes);
			}
		} catch (Exception e) {
			LOGGER.error("FileServletApi#downloadFile", e);
			throw new KDBizException("文件下载异常");
		}
	}
}
