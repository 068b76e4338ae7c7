/*
 * Reads system configuration values by code from the dfa_sysconfig entity, decrypting encrypt-type
 * values, and keeps them in a process-wide map. A cache miss triggers one database load. A refresh
 * reloads the entry, or drops it when no row exists.
 */
package kd.laver.dfa.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.enums.SysConfigType;

/**
 * 系统配置读取(带缓存)，配置由DfaSysConfigPlugin维护
 *
 */
public class SysConfigServiceHelper {

	public static final String ENTITY_SYS_CONFIG = "dfa_sysconfig";

	/**
	 * Values stay cached for the life of the process unless refreshConfigValueCache is called for
	 * that code.
	 */
	private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

	private SysConfigServiceHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 配置值，加密类型返回解密后的值；未配置时为null
	 */
	public static String getConfigValue(String code) {
		String value = CACHE.get(code);
		if (value == null) {
			// A code with no row is removed rather than cached, so each lookup of that code goes
			// back to the database.
			refreshConfigValueCache(code);
			value = CACHE.get(code);
		}
		return value;
	}

	public static String getConfigValue(String code, String defaultValue) {
		String value = getConfigValue(code);
		// Blank values count as unset, so a config holding only whitespace also falls back to the
		// default.
		return StringUtils.isBlank(value) ? defaultValue : value;
	}

	/**
	 * 重新读取该编码的配置放入缓存
	 */
	public static void refreshConfigValueCache(String code) {
		DynamicObject config = BusinessDataServiceHelper.loadSingle(ENTITY_SYS_CONFIG, "code,type,value",
				new QFilter[]{new QFilter("code", "=", code)});
		if (config == null) {
			CACHE.remove(code);
			return;
		}
		String value = config.getString("value");
		if (SysConfigType.ENCRYPT.getValue().equals(config.getString("type"))) {
			value = Encrypters.decode(value);
		}
		CACHE.put(code, value);
	}

}
