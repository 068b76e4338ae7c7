/*
 * Turns a file address that carries a fileId parameter into a limited-use download link. It stores
 * the fileId and a download count of zero in the app cache under a fresh UUID, then builds a
 * servlet URL that carries that UUID. The cache keys must match the ones the download servlet
 * reads.
 */
package kd.laver.dfa.common.files;

import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.laver.dfa.common.cache.AppCacheUtil;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 限次下载的临时链接，由OnceFileServletApi下载
 *
 */
public class FileDownloadService {

	/** 与OnceFileServletApi中的缓存键前缀一致 */
	private static final String TEMP_FILE_KEY_PREFIX = "temp_file_dfa_";
	/**
	 * Holds the download count as a string, starting at "0", under the same UUID as the fileId
	 * entry.
	 */
	private static final String TEMP_FILE_DOWNLOAD_TIME_KEY_PREFIX = "temp_file_dfa_download_times";

	private FileDownloadService() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 为文件地址(带fileId参数)生成临时下载链接，已下载次数为0
	 */
	public static String genTempFileUrl(String url) {
		String fileId = FileServiceUtil.getUrlParam(url, "fileId");
		if (StringUtils.isBlank(fileId)) {
			throw new KDBizException("文件地址中没有fileId");
		}
		// Removing the dashes leaves 32 hex characters, so the UUID needs no escaping as a cache
		// key or query value.
		String uuid = UUID.randomUUID().toString().replace("-", "");
		AppCacheUtil.put(TEMP_FILE_KEY_PREFIX + uuid, fileId);
		AppCacheUtil.put(TEMP_FILE_DOWNLOAD_TIME_KEY_PREFIX + uuid, "0");
		// The servlet path is appended directly to the client context path, so that path must end
		// in a slash for the link to resolve.
		return RequestContext.get().getClientFullContextPath() + "servlet/OnceFileServletApi?uuid=" + uuid + "&fileId=" + fileId;
	}

}
