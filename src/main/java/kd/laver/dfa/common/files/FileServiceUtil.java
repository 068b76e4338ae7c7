/*
 * Stores files in the platform attachment file service and records each one as a bd_attachment
 * row. It returns a servlet link keyed by that row's primary key. It also reads single query
 * parameters, which FileDownloadService uses to pull the fileId back out of such links.
 */
package kd.laver.dfa.common.files;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.files.model.FileInfo;

/**
 * 文件服务：上传到附件文件服务并登记附件，地址由FileServletApi下载
 *
 */
public class FileServiceUtil {

	public static final String ENTITY_ATTACHMENT = "bd_attachment";

	private FileServiceUtil() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 上传文件，返回下载地址(带附件id参数fileId)
	 */
	public static String uploadFile(FileInfo fileInfo) {
		RequestContext rc = RequestContext.get();
		// The path has the form /tenant/dfa/<32 hex>/fileName, so two uploads with the same name
		// get different paths.
		String path = "/" + rc.getTenantId() + "/dfa/" + UUID.randomUUID().toString().replace("-", "") + "/" + fileInfo.getFileName();
		String url = FileServiceFactory.getAttachmentFileService().upload(new FileItem(fileInfo.getFileName(), path, fileInfo.getInputStream()));
		DynamicObject attachment = BusinessDataServiceHelper.newDynamicObject(ENTITY_ATTACHMENT);
		attachment.set("name", fileInfo.getFileName());
		attachment.set("url", url);
		// The type stays null when the file type is unknown, for example when the name has no
		// recognised extension.
		attachment.set("type", fileInfo.getFileType() == null ? null : fileInfo.getFileType().getContentType());
		attachment.set("size", fileInfo.getSize());
		attachment.set("creator", rc.getCurrUserId());
		attachment.set("createtime", new Date());
		// Saving assigns the primary key that the returned link uses as fileId, so the link can
		// only be built after this call.
		SaveServiceHelper.save(new DynamicObject[]{attachment});
		return rc.getClientFullContextPath() + "servlet/FileServletApi?fileId=" + attachment.getPkValue();
	}

	/**
	 * 地址中查询参数的值，没有时为null
	 */
	public static String getUrlParam(String url, String name) {
		if (url == null) {
			return null;
		}
		// The raw query keeps its percent-escapes, so keys and values are decoded only after
		// splitting; an escaped & or = inside a value does not break the split. A malformed
		// address makes URI.create throw IllegalArgumentException.
		String query = URI.create(url.trim()).getRawQuery();
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int at = pair.indexOf('=');
			String key = at < 0 ? pair : pair.substring(0, at);
			if (name.equals(URLDecoder.decode(key, StandardCharsets.UTF_8))) {
				// The first matching key wins. A bare key such as ?fileId gives an empty string,
				// while an absent key gives null. Example: for a=1&fileId=42 this returns "42".
				return at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

}
