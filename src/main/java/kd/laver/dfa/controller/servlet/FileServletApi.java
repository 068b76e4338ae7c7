/*
 * Streams an attachment, chosen by the fileId request parameter, to the caller as a download, but
 * only when the current user created it. doAction hands the id to downloadFile. That method loads
 * the bd_attachment record, checks its creator, opens the stored file through the attachment file
 * service and copies it to the response in 1 KB chunks. Any failure, including a missing or
 * non-numeric fileId or a refused check, is logged and rethrown as one generic download error.
 */
package kd.laver.dfa.controller.servlet;

import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.spi.ICustomApiServlet;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 文件下载
 *
 */
public class FileServletApi implements ICustomApiServlet {
    private static final Log LOGGER = LogFactory.getLog(FileServletApi.class);

    @Override
    public String getInputParameter() {
        return null;
    }

    @Override
    public String getOutputParameter() {
        return null;
    }

    @Override
    public void doAction(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        String fileId = httpServletRequest.getParameter("fileId");
        downloadFile(httpServletResponse, fileId);
    }

    /**
     * 下载文件
     * @param httpServletResponse http响应
     * @param fileId 附件id
     */
    private void downloadFile(HttpServletResponse httpServletResponse, String fileId) {
        try {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.parseLong(fileId), "bd_attachment");
            // 只下载当前用户上传的附件
            if (dynamicObject.getLong("creator") != RequestContext.get().getCurrUserId()) {
                throw new KDBizException("无权下载该附件");
            }
            FileService fileService = FileServiceFactory.getAttachmentFileService();
            try (InputStream inputStream = fileService.getInputStream(dynamicObject.getString("url"))) {
                // URLEncoder writes spaces as '+', while the filename* header form expects
                // percent-encoding. For example, "my report.pdf" becomes my%20report.pdf.
                String fileName = URLEncoder.encode(dynamicObject.getString("name"), "UTF-8").replace("+", "%20");
                LOGGER.info("FileServletApi#downloadFile,fileName:" + fileName + ",url:" + dynamicObject.getString("url"));
                httpServletResponse.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + fileName);
                byte[] buffer = new byte[1024];
                int lenth;
                while ((lenth = inputStream.read(buffer)) != -1) {
                    httpServletResponse.getOutputStream().write(buffer, 0, lenth);
                }
            }
        } catch (Exception e) {
            LOGGER.error("FileServletApi#downloadFile", e);
            throw new KDBizException("文件下载异常");
        }

    }
}
