// Stand-in for the host platform's shared cache: entries of text that expire after their timeout.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {
	private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

	/** Keeps the value for timeout seconds. */
	public void put(String key, String value, int timeout) {
		entries.put(key, new Object[]{value, System.currentTimeMillis() + timeout * 1000L});
	}

	/** The value, or null when absent or expired. */
	public String get(String key) {
		Object[] entry = entries.get(key);
		if (entry == null || (long) entry[1] < System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return (String) entry[0];
	}
}
