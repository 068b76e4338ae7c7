/*
 * Exposes open-API POST endpoints under /fileService that push uploaded byte arrays to the file
 * service and turn stored file URLs into temporary download links. Each endpoint first calls the
 * shared AccessChecker for the EA license type. When that returns a non-null result, the endpoint
 * replies with the result's error code and message. The two upload endpoints wrap each file's
 * bytes in an in-memory stream, upload it through FileServiceUtil.uploadFile, and gather name,
 * returned URL, type code and byte length into one FileListVO. A validation failure on any file
 * ends the request at once, and nothing here undoes uploads already made for earlier files in the
 * list.
 */
package kd.laver.dfa.controller.openapi;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.HttpStatus;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.ExceptionUtils;
import kd.laver.dfa.business.entity.vo.FileListVO;
import kd.laver.dfa.common.files.FileDownloadService;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileInfo;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * Registered under the dfa app, while the other controllers in this package use open.
 */
@ApiController(value = "dfa", desc = "MLang_mmc-sfc-webapi_OutReceiveOpenApiService_0")
@ApiMapping("/fileService")
public class FileServiceOperationController {
    private static final Log logger = LogFactory.getLog(FileServiceOperationController.class);
    /**
     * One checker instance serves every request to this controller; check returns null when access
     * is granted and a failure result otherwise.
     */
    private final AccessChecker accessChecker = new AccessCheckerImpl();

    @ApiPostMapping(value = "/uploadPdfFiles", desc = "批量上传文件")
    public CustomApiResult<Object> uploadFiles(@ApiParam("pdfFiles") List<OpenApiFile> fileList) {
        try {
            CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
            if(result != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
                return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
            }
            // A null or empty list gets HTTP 406 along with code 10001, before any upload happens.
            if(CollectionUtils.isEmpty(fileList)) {
                ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
                return CustomApiResult.fail("10001", ResManagerCustom.loadKDString("文件列表不能为空。", "UploadFileServletApi_0", "laver-dfa-controller"));
            }
            FileListVO fileListVO = new FileListVO();
            fileListVO.setFileList(new ArrayList<>());
            List<FileListVO.FileVO> fileInfoList = fileListVO.getFileList();
            for (OpenApiFile openApiFile : fileList) {
                // A missing byte array stops the loop. For a list of three where the second lacks
                // data, the first file is already uploaded, yet the reply is only the failure, so
                // its URL isn't returned.
                if(openApiFile.getFileData() == null) {
                    ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
                    return CustomApiResult.fail("10001", ResManagerCustom.loadKDString("文件流数据不能为空。", "UploadFileServletApi_1", "laver-dfa-controller"));
                }
                byte[] fileData = openApiFile.getFileData();
                ByteArrayInputStream bis = new ByteArrayInputStream(fileData);
                FileInfo fileInfo = new FileInfo(openApiFile.getFileName(), " ", FileType.PDF, (long) fileData.length, bis);
                String url = FileServiceUtil.uploadFile(fileInfo);
                // The size recorded here is the array length as an int, while FileInfo above took
                // it widened to long.
                fileInfoList.add(new FileListVO.FileVO(openApiFile.getFileName(), url, FileType.PDF.getCode(), fileData.length));
            }
            return CustomApiResult.success(fileListVO);
        }  catch (Exception e) {
            logger.error("uploadPdfFiles_failure:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
            return CustomApiResult.fail("-10000", e.getMessage());
        }
    }

    @ApiPostMapping(value = "/downloadReport", desc = "一次性下载文件接口")
    public CustomApiResult<Object> downloadReport(@ApiParam("url") String url) {
        // Here the access check runs before the try, so an exception thrown by the checker leaves
        // the method instead of becoming -10000.
        CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
        if(result != null) {
            logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
            return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
        }
        try {
            // 只为当前用户上传的附件生成临时链接
            String fileId = FileServiceUtil.getUrlParam(url, "fileId");
            // The owner check applies only when the URL carries a fileId. The attachment record is
            // loaded by that id and its creator compared with the current user, so fileId=123
            // created by user 456 and requested by user 789 is refused. A URL without fileId skips
            // the check and goes straight to link generation. A non-numeric fileId makes
            // Long.valueOf throw, which the catch turns into -10000.
            if (StringUtils.isNotBlank(fileId)
                    && BusinessDataServiceHelper.loadSingle(Long.valueOf(fileId), FileServiceUtil.ENTITY_ATTACHMENT).getLong("creator") != RequestContext.get().getCurrUserId()) {
                throw new KDBizException("无权下载该附件");
            }
            // Reached only after the owner check passes or is skipped; the generated link is
            // returned as the success payload.
            String tempUrl = FileDownloadService.genTempFileUrl(url);
            return CustomApiResult.success(tempUrl);
        } catch (Exception e) {
            // The refusal thrown above also lands here, so the caller sees -10000 with that
            // refusal message.
            logger.error("uploadPdfFiles_failure:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
            return CustomApiResult.fail("-10000", e.getMessage());
        }
    }

    @ApiPostMapping(value = "/uploadFile", desc = "批量上传文件")
    public CustomApiResult<Object> uploadFileList(@ApiParam("files") List<OpenApiFile> files) {
        try {
            CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
            if(result != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
                return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
            }
            if(CollectionUtils.isEmpty(files)) {
                ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
                return CustomApiResult.fail("10001", ResManagerCustom.loadKDString("文件列表不能为空。", "UploadFileServletApi_0", "laver-dfa-controller"));
            }
            FileListVO fileListVO = new FileListVO();
            fileListVO.setFileList(new ArrayList<>());
            List<FileListVO.FileVO> fileInfoList = fileListVO.getFileList();
            for (OpenApiFile openApiFile : files) {
                if(openApiFile.getFileData() == null) {
                    ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
                    return CustomApiResult.fail("10001", ResManagerCustom.loadKDString("文件流数据不能为空。", "UploadFileServletApi_1", "laver-dfa-controller"));
                }
                byte[] fileData = openApiFile.getFileData();
                // The limit is 5 × 1024 × 1024 = 5,242,880 bytes; a file of exactly that size
                // passes and one byte more fails. Unlike the empty-input checks, this branch and
                // the format branch below leave the HTTP status unchanged.
                if(fileData.length > 5 * 1024 * 1024) {
                    return CustomApiResult.fail("10001", ResManagerCustom.loadKDString("文件大小超出限制。", "UploadFileServletApi_3", "laver-dfa-controller"));
                }
                ByteArrayInputStream bis = new ByteArrayInputStream(fileData);
                // The type is taken from the file name alone. A name the enum doesn't map yields
                // null, which the next check rejects, along with any type outside DOC, DOCX, PPT,
                // PPTX, PDF, XLS and XLSX.
                FileType fileType = FileType.getFileTypeByFileName(openApiFile.getFileName());
                if(Objects.isNull(fileType) || !(fileType == FileType.DOC || fileType == FileType.DOCX || fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.PDF || fileType == FileType.XLS || fileType == FileType.XLSX)) {
                    return CustomApiResult.fail("10001", ResManagerCustom.loadKDString("不支持的文件格式。", "UploadFileServletApi_2", "laver-dfa-controller"));
                }
                FileInfo fileInfo = new FileInfo(openApiFile.getFileName(), " ", fileType, (long) fileData.length, bis);
                String url = FileServiceUtil.uploadFile(fileInfo);
                // Unlike uploadFiles, the entry carries the detected type's code rather than
                // always the PDF code.
                fileInfoList.add(new FileListVO.FileVO(openApiFile.getFileName(), url, fileType.getCode(), fileData.length));
            }
            return CustomApiResult.success(fileListVO);
        }  catch (Exception e) {
            logger.error("uploadPdfFiles_failure:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
            return CustomApiResult.fail("-10000", e.getMessage());
        }
    }
}
