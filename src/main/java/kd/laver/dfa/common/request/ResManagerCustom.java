/*
 * Pass-through to the platform ResManager that loads multilingual text by resource ID, with
 * optional format arguments.
 */
package kd.laver.dfa.common.request;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言文本加载
 *
 */
public class ResManagerCustom {

	private ResManagerCustom() {
		throw new IllegalStateException("Utility class");
	}

	public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
		return ResManager.loadKDString(description, resourceID, systemType, args);
	}

}
