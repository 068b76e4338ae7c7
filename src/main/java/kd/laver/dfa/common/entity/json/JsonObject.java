/*
 * JSON object that is itself an insertion-ordered map. One shared Jackson mapper, set to ignore
 * unknown properties, handles both parsing and value conversion.
 */
package kd.laver.dfa.common.entity.json;

import java.util.LinkedHashMap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON对象，本身即Map
 *
 */
public class JsonObject extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static JsonObject parse(String json) {
		try {
			return MAPPER.readValue(json, JsonObject.class);
		} catch (JsonProcessingException e) {
			// Invalid JSON surfaces as IllegalArgumentException carrying Jackson's message.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 同getString，缺失时为空串
	 */
	public String getStringValue(String key) {
		Object value = get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * 嵌套的JSON对象，缺失时为null
	 */
	public JsonObject getJsonObject(String key) {
		Object value = get(key);
		// A value that cannot be converted to an object shape makes Jackson's convertValue throw
		// IllegalArgumentException.
		return value == null ? null : MAPPER.convertValue(value, JsonObject.class);
	}

	public <T> T get(String key, Class<T> cls) {
		// A missing key passes null to convertValue, which returns null.
		return MAPPER.convertValue(get(key), cls);
	}

}
