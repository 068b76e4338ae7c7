// Stand-in for the host platform's cache factory.
package kd.bos.cache;

public class CacheFactory {
	private static final CacheFactory COMMON = new CacheFactory();

	public static CacheFactory getCommonCacheFactory() {
		return COMMON;
	}

	public TempFileCache getTempFileCache() {
		return new TempFileCache();
	}
}
