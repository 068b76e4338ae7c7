// Stand-in for the host platform's file service.
package kd.bos.fileservice;

import java.io.InputStream;

public interface FileService {
	/** The stored file at a path, or at a URL answered by POST /files. */
	InputStream getInputStream(String path);
}
