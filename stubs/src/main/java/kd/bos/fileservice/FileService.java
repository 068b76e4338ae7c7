// Stand-in for the host platform's file service.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public interface FileService {
	/** The stored file at a path, or at a URL answered by POST /files. */
	InputStream getInputStream(String path);

	/** Stores the item's content at its path and answers the path. */
	default String upload(FileItem item) {
		Path file = FileServiceFactory.resolve(item.getPath());
		try {
			Files.createDirectories(file.getParent());
			Files.copy(item.getInputStream(), file, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return item.getPath();
	}
}
