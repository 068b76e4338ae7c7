// Stand-in for the host platform's temp-file cache: files go to the file-service stand-in (no expiry).
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileServiceFactory;

public class TempFileCache {

	/** Stores the stream and answers a URL that downloads it; the timeout is not kept. */
	public String saveAsUrl(String name, InputStream in, int timeout) {
		try {
			return RequestContext.get().getClientFullContextPath() + "files" + FileServiceFactory.store(name, in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
