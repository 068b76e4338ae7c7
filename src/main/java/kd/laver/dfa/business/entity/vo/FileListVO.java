/*
 * Result of an upload: a list of immutable file entries, each with name, download URL, type and
 * size.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 上传文件结果列表
 *
 */
public class FileListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FileVO> fileList;

	public List<FileVO> getFileList() {
		return fileList;
	}

	public void setFileList(List<FileVO> fileList) {
		this.fileList = fileList;
	}

	/**
	 * 文件名称、下载地址、文件类型、大小(字节)
	 */
	public static class FileVO implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String fileName;
		private final String url;
		private final String fileType;
		/**
		 * Size in bytes held as an int, so the largest value it can hold is just under 2 GiB.
		 */
		private final int size;

		/**
		 * All fields are final and set only here, with no setters, so an entry cannot change after
		 * creation.
		 */
		public FileVO(String fileName, String url, String fileType, int size) {
			this.fileName = fileName;
			this.url = url;
			this.fileType = fileType;
			this.size = size;
		}

		public String getFileName() {
			return fileName;
		}

		public String getUrl() {
			return url;
		}

		public String getFileType() {
			return fileType;
		}

		public int getSize() {
			return size;
		}
	}

}
