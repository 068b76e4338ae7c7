/*
 * Immutable holder for a file to upload: its name, its detected type, its size and the content
 * stream that FileServiceUtil.uploadFile reads.
 */
package kd.laver.dfa.common.files.model;

import java.io.InputStream;

import kd.laver.dfa.common.files.enums.FileType;

/**
 * 待上传的文件
 *
 */
public class FileInfo {

	private final String fileName;
	private final FileType fileType;
	private final Long size;
	/**
	 * The stream is held here, not read or copied, so it must still be open when the upload runs.
	 */
	private final InputStream inputStream;

	public FileInfo(String fileName, String description, FileType fileType, Long size, InputStream inputStream) {
		this.fileName = fileName;
		this.fileType = fileType;
		this.size = size;
		this.inputStream = inputStream;
	}

	public String getFileName() {
		return fileName;
	}

	public FileType getFileType() {
		return fileType;
	}

	public Long getSize() {
		return size;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

}
