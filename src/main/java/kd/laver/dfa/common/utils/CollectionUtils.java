/*
 * Null-safe emptiness check for collections, where null counts as empty.
 */
package kd.laver.dfa.common.utils;

import java.util.Collection;

/**
 * 集合工具类
 *
 */
public class CollectionUtils {

	private CollectionUtils() {
		throw new IllegalStateException("Utility class");
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

}
