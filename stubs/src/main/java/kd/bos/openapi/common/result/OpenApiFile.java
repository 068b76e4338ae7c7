// Stand-in for the host platform's open-API file: an uploaded part, or bytes answered as a download.
package kd.bos.openapi.common.result;

public class OpenApiFile {
	private String fileName;
	private String contentType;
	private boolean download;
	private byte[] bytes;

	public OpenApiFile(String fileName, String contentType, boolean download, byte[] bytes) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.download = download;
		this.bytes = bytes;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public byte[] getFileData() {
		return bytes;
	}
}
