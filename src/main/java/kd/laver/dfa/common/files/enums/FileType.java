/*
 * Maps a fixed set of office and PDF extensions to their MIME content types, and resolves a type
 * from the last extension of a file name.
 */
package kd.laver.dfa.common.files.enums;

/**
 * 文件类型，按扩展名识别
 *
 */
public enum FileType {

	DOC("doc", "application/msword"),
	DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
	PDF("pdf", "application/pdf"),
	XLS("xls", "application/vnd.ms-excel"),
	XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
	PPT("ppt", "application/vnd.ms-powerpoint"),
	PPTX("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

	private final String code;
	private final String contentType;

	FileType(String code, String contentType) {
		this.code = code;
		this.contentType = contentType;
	}

	public String getCode() {
		return code;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * 文件名扩展名对应的类型，未知类型为null
	 */
	public static FileType getFileTypeByFileName(String fileName) {
		// A null name, or a name with no dot, has no extension and so no type.
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return null;
		}
		// Only the text after the last dot counts, and it is matched case-insensitively:
		// report.final.PDF gives PDF. A trailing dot gives an empty extension, which matches no
		// type.
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
		for (FileType type : values()) {
			if (type.code.equalsIgnoreCase(extension)) {
				return type;
			}
		}
		return null;
	}

}
