/*
 * Serves a limited-use download link. The uuid request parameter is looked up in the application
 * cache to find the attachment id bound to it. A per-link counter in the same cache is checked
 * against a configured limit and then incremented, and the attachment is streamed to the response.
 * The counter is read and written under a distributed lock keyed by class name and uuid, so
 * concurrent requests for one link cannot pass the check on the same count. A blank uuid returns
 * without output; an unknown link, an exhausted counter or a streaming failure ends in a
 * KDBizException.
 */
package kd.laver.dfa.controller.servlet;

import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.spi.ICustomApiServlet;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.cache.AppCacheUtil;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.ExceptionUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;

/**
 * 文件限次下载Servlet
 *
 */
public class OnceFileServletApi implements ICustomApiServlet {
    private static final Log LOGGER = LogFactory.getLog(OnceFileServletApi.class);
    /**
     * Prefix of the cache entry mapping a link uuid to the attachment id that gets downloaded.
     */
    public static final String TEMP_FILE_KEY_PREFIX = "temp_file_dfa_";

    /**
     * Prefix of the per-uuid download counter, stored as a decimal string; the key is prefix plus
     * uuid with no separator.
     */
    public static final String TEMP_FILE_DOWNLOAD_TIME_KEY_PREFIX = "temp_file_dfa_download_times";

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
        String uuid = httpServletRequest.getParameter("uuid");
        if (StringUtils.isBlank(uuid)){
            return;
        }
        String exist = AppCacheUtil.get(TEMP_FILE_KEY_PREFIX + uuid);
        if (StringUtils.isBlank(exist)){
            throw new KDBizException(ResManagerCustom.loadKDString("链接已过期，文件下载失败","FileDownloadError_0","laver-dfa-controller",new Object[0]));
        }
        // 获取下载次数限制
        String downloadLimit = SysConfigServiceHelper.getConfigValue("report_download_limit", "1000");
        //限制文件下载次数
        try (DLock lock = DLock.create(this.getClass().getName() + uuid).fastMode()) {
            lock.lock();
            // 获取已下载次数
            String currDownloadTimes = AppCacheUtil.get(TEMP_FILE_DOWNLOAD_TIME_KEY_PREFIX + uuid);
            // Example: with a limit of 3 and a stored count of 2, the check passes and 3 is
            // written; the next request reads 3 and is refused.
            if (Integer.parseInt(currDownloadTimes) >= Integer.parseInt(downloadLimit)) {
                throw new KDBizException(ResManagerCustom.loadKDString("链接超过下载次数,文件下载失败","FileDownloadError_1","laver-dfa-controller",new Object[0]));
            }else{
                //重新设置下载次数
                AppCacheUtil.put(TEMP_FILE_DOWNLOAD_TIME_KEY_PREFIX + uuid, String.valueOf(Integer.parseInt(currDownloadTimes)+1));
            }
        } catch (Exception e) {
            // The limit refusal is thrown inside the try, so it also ends up here and is rethrown
            // with its own message.
            LOGGER.error("OnceFileServletApi#doAction {}", ExceptionUtils.getRootCauseMessage(e));
            throw new KDBizException(e.getMessage());
        }
        // 只下载链接所绑定的附件
        downloadFile(httpServletResponse, exist);
    }

    /**
     * 下载文件
     * @param httpServletResponse http响应
     * @param fileId 附件id
     */
    private void downloadFile(HttpServletResponse httpServletResponse, String fileId) {
        // Access here rests on the link checks in doAction, not on who created the attachment.
        try {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.parseLong(fileId), "bd_attachment");
            FileService fileService = FileServiceFactory.getAttachmentFileService();
            try (InputStream inputStream = fileService.getInputStream(dynamicObject.getString("url"))) {
                String fileName = URLEncoder.encode(dynamicObject.getString("name"), "UTF-8").replace("+", "%20");
                LOGGER.info("FileServletApi#downloadFile,fileName:" + fileName + ",url:" + dynamicObject.getString("url"));
                // The name was percent-encoded above, spaces included, so it fits the filename*
                // form of the header.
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
