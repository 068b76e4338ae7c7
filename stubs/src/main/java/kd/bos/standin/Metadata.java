// Stand-in for the host platform: reads the form and entity metadata files (metadata/<id>.json on the class path).
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class Metadata {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final Map<String, Map<String, Object>> RAW = new ConcurrentHashMap<>();
	private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

	private Metadata() {
	}

	/** The metadata of a form or entity: {id, name, fields, entries, plugins, listPlugins, controls, billFormId}. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> get(String id) {
		return RAW.computeIfAbsent(id, k -> {
			try (InputStream in = Metadata.class.getResourceAsStream("/metadata/" + k + ".json")) {
				if (in == null) {
					throw new IllegalArgumentException("no metadata for " + k);
				}
				return MAPPER.readValue(in, Map.class);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static boolean exists(String id) {
		return RAW.containsKey(id) || Metadata.class.getResource("/metadata/" + id + ".json") != null;
	}

	@SuppressWarnings("unchecked")
	public static DynamicObjectType type(String id) {
		return TYPES.computeIfAbsent(id, k -> {
			Map<String, Object> meta = get(k);
			DynamicObjectType type = new DynamicObjectType(k);
			fill(type, (Map<String, Object>) meta.getOrDefault("fields", Collections.emptyMap()));
			Map<String, Object> entries = (Map<String, Object>) meta.getOrDefault("entries", Collections.emptyMap());
			for (Map.Entry<String, Object> e : entries.entrySet()) {
				DynamicObjectType entryType = new DynamicObjectType(e.getKey());
				entryType.addField("seq", "integer");
				fill(entryType, (Map<String, Object>) e.getValue());
				type.addEntry(e.getKey(), entryType);
			}
			return type;
		});
	}

	private static void fill(DynamicObjectType type, Map<String, Object> fields) {
		type.addField("id", "long");
		fields.forEach((name, kind) -> type.addField(name, String.valueOf(kind)));
	}

	@SuppressWarnings("unchecked")
	public static List<String> list(String id, String key) {
		return (List<String>) get(id).getOrDefault(key, Collections.emptyList());
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> control(String formId, String key) {
		Map<String, Object> controls = (Map<String, Object>) get(formId).getOrDefault("controls", Collections.emptyMap());
		return (Map<String, Object>) controls.get(key);
	}
}
