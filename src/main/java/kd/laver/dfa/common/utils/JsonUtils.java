/*
 * Shares one Jackson mapper that reads java.time types and skips unknown properties. Checked JSON
 * failures are rethrown as IllegalArgumentException, so callers need no try blocks.
 */
package kd.laver.dfa.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * JSON序列化工具类(Jackson)，忽略未知属性
 *
 */
public class JsonUtils {

	/**
	 * Because unknown properties are ignored, JSON with extra fields still maps onto a class that
	 * lacks them.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.registerModule(new JavaTimeModule())
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private JsonUtils() {
		throw new IllegalStateException("Utility class");
	}

	public static String serializeObject(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * TypeReference keeps generic element types, for example List<Map<String, Object>>, which a
	 * plain Class cannot carry.
	 */
	public static <T> T deserializeObject(String json, TypeReference<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static <T> T deserializeObject(String json, Class<T> cls) {
		try {
			return MAPPER.readValue(json, cls);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

}
