// Stand-in for the finance and market data service (DaasService.invokeService): tables from the seed file daas.json
// ({table: [rows]}); each service number (resource daas-services.json) is a plain query on one table whose rows
// match the request body's keys (a list: any of).
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Daas {
	private static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
	/** number → {table, params: {body key → column}} */
	private static Map<String, Map<String, Object>> services;

	private Daas() {
	}

	/** Adds the rows of a seed file's tables. */
	@SuppressWarnings("unchecked")
	public static void load(Map<String, Object> tables) {
		tables.forEach((table, rows) -> TABLES.computeIfAbsent(table, k -> new ArrayList<>()).addAll((List<Map<String, Object>>) rows));
	}

	@SuppressWarnings("unchecked")
	public static synchronized Map<String, Object> invokeService(String app, String number, String body) {
		if (services == null) {
			try (InputStream in = Daas.class.getResourceAsStream("/daas-services.json")) {
				services = ApiDispatcher.MAPPER.readValue(in, Map.class);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		Map<String, Object> result = new LinkedHashMap<>();
		Map<String, Object> service = services.get(number);
		if (service == null) {
			result.put("code", 404);
			result.put("message", "unknown service " + app + "/" + number);
			return result;
		}
		Map<String, Object> params = (Map<String, Object>) service.getOrDefault("params", new LinkedHashMap<>());
		Map<String, Object> request;
		try {
			request = body == null || body.trim().isEmpty() ? new LinkedHashMap<>() : ApiDispatcher.MAPPER.readValue(body, Map.class);
		} catch (IOException e) {
			result.put("code", 400);
			result.put("message", e.getMessage());
			return result;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : TABLES.getOrDefault((String) service.get("table"), new ArrayList<>())) {
			boolean match = true;
			for (Map.Entry<String, Object> e : request.entrySet()) {
				String column = (String) params.getOrDefault(e.getKey(), e.getKey());
				if (row.containsKey(column) && e.getValue() != null && !matches(row.get(column), e.getValue())) {
					match = false;
				}
			}
			if (match) {
				rows.add(row);
			}
		}
		result.put("code", 200);
		result.put("message", "success");
		result.put("data", rows);
		return result;
	}

	private static boolean matches(Object value, Object wanted) {
		if (wanted instanceof Collection) {
			return ((Collection<?>) wanted).stream().anyMatch(w -> String.valueOf(w).equals(String.valueOf(value)));
		}
		return String.valueOf(wanted).equals(String.valueOf(value));
	}
}
