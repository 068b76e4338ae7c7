// Stand-in for the host platform's file services: one local folder (-Dhost.files, default a temp folder).
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class FileServiceFactory {
	private static final Path ROOT = Paths.get(System.getProperty("host.files", System.getProperty("java.io.tmpdir") + "/dfa-files"));

	public static FileService getAttachmentFileService() {
		return path -> {
			try {
				return Files.newInputStream(resolve(path));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}

	/** The local file of a path "/&lt;id&gt;/&lt;name&gt;" or a URL ".../files/&lt;id&gt;/&lt;name&gt;". */
	public static Path resolve(String path) {
		int at = path.indexOf("/files/");
		String relative = at >= 0 ? path.substring(at + 7) : path.replaceFirst("^/+", "");
		Path file = ROOT.resolve(relative).normalize();
		if (!file.startsWith(ROOT)) {
			throw new IllegalArgumentException(path);
		}
		return file;
	}

	/** Stores the bytes under a new id and answers the path "/&lt;id&gt;/&lt;name&gt;". */
	public static String store(String name, InputStream in) throws IOException {
		String path = "/" + UUID.randomUUID().toString().replace("-", "") + "/" + Paths.get(name).getFileName();
		Path file = resolve(path);
		Files.createDirectories(file.getParent());
		Files.copy(in, file);
		return path;
	}
}
