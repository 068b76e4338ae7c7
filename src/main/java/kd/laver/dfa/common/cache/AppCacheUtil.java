/*
 * Wraps the platform's distributed sessionless cache region laver_dfa with string get and put;
 * every put keeps the entry for 30 minutes.
 */
package kd.laver.dfa.common.cache;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/**
 * 应用缓存，条目到期失效
 *
 */
public class AppCacheUtil {

	private static final String REGION = "laver_dfa";
	/** 条目有效期(秒) */
	private static final int TIMEOUT_SECONDS = 30 * 60;

	private AppCacheUtil() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * The cache is fetched from the factory on each call instead of being held in a field.
	 */
	private static DistributeSessionlessCache cache() {
		return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(REGION);
	}

	public static String get(String key) {
		return cache().get(key);
	}

	public static void put(String key, String value) {
		cache().put(key, value, TIMEOUT_SECONDS);
	}

}
