// Stand-in for the customer's ERP open API (the XK flagship and enterprise editions), served under /erp.
// Its data comes from the seed file erp.json: {"credentials": [...], "<table>": [rows], ...}.
package kd.bos.standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * POST /erp/token/&lt;kind&gt; (flagship, k3) with the credentials as JSON (and header x-acgw-identity) answers a token when a "credentials" row of that kind
 * holds the same values. POST /erp/query/&lt;table&gt; with header access_token and a JSON object of filters
 * (field: value, or a list of values; blank values filter nothing) answers the table's matching rows. Every answer
 * is {code, message, data}: code "0", "401" for bad credentials or token, "49600" "no data" for no rows.
 */
public class Erp extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

	/** Adds the tables of an erp.json file (rows of a table already loaded are kept). */
	@SuppressWarnings("unchecked")
	public static synchronized void load(File file) throws IOException {
		Map<String, List<Map<String, Object>>> data = ApiDispatcher.MAPPER.readValue(file, Map.class);
		data.forEach((table, rows) -> TABLES.computeIfAbsent(table, k -> new ArrayList<>()).addAll(rows));
	}

	/** The rows of a table, to change what the ERP answers (its "current amounts"). */
	public static List<Map<String, Object>> table(String name) {
		return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] path = req.getPathInfo().substring(1).split("/");
		Map<String, Object> body = ApiDispatcher.MAPPER.readValue(req.getInputStream(), Map.class);
		Map<String, Object> answer = new LinkedHashMap<>();
		if (path[0].equals("token")) {
			if (req.getHeader("x-acgw-identity") != null) {
				body.put("identity", req.getHeader("x-acgw-identity"));
			}
			boolean known = table("credentials").stream()
					.anyMatch(c -> path[1].equals(c.get("kind")) && c.entrySet().stream()
							.allMatch(e -> e.getKey().equals("kind") || String.valueOf(e.getValue()).equals(String.valueOf(body.get(e.getKey())))));
			if (known) {
				String token = UUID.randomUUID().toString();
				TOKENS.put(token, path[1]);
				answer(answer, "0", "ok", Map.of("token", token));
			} else {
				answer(answer, "401", "invalid credentials", null);
			}
		} else if (!TOKENS.containsKey(String.valueOf(req.getHeader("access_token")))) {
			answer(answer, "401", "invalid or expired access token", null);
		} else {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : table(path[1])) {
				if (body.entrySet().stream().allMatch(f -> matches(row.get(f.getKey()), f.getValue()))) {
					rows.add(row);
				}
			}
			answer(answer, rows.isEmpty() ? "49600" : "0", rows.isEmpty() ? "no data" : "ok", rows);
		}
		resp.setContentType("application/json;charset=UTF-8");
		resp.getOutputStream().write(ApiDispatcher.MAPPER.writeValueAsBytes(answer));
	}

	private static void answer(Map<String, Object> answer, String code, String message, Object data) {
		answer.put("code", code);
		answer.put("message", message);
		answer.put("data", data);
	}

	private static boolean matches(Object value, Object filter) {
		if (filter == null || "".equals(filter)) {
			return true;
		}
		if (filter instanceof Collection) {
			return ((Collection<?>) filter).stream().anyMatch(f -> String.valueOf(f).equals(String.valueOf(value)));
		}
		return String.valueOf(filter).equals(String.valueOf(value));
	}
}
