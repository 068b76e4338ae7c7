// Stand-in for the AI platform (GaiPromptService, GaiService). Answers are built from the input: a prompt's
// template (a gai_prompt row) with its ${variables} filled and the message appended; a chat's reply from the
// process's name and the query. Asynchronous answers go to the caller's callback micro-service after the call
// returns (at the end of the host request, or when drain() is called), in the caller's request context.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.core.JsonProcessingException;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;

public final class Gai {
	/** Pieces of a streamed answer. */
	private static final int PIECE = 8;
	private static final Map<String, Map<String, Object>> SESSIONS = new ConcurrentHashMap<>();
	private static final ThreadLocal<List<Runnable>> PENDING = ThreadLocal.withInitial(ArrayList::new);

	private Gai() {
	}

	@SuppressWarnings("unchecked")
	public static Object invoke(String service, String method, Object[] params) {
		switch (service + "." + method) {
		case "GaiPromptService.syncCall": {
			String text = fill(params[0], (String) params[1], (Map<String, Object>) params[2]);
			return text == null ? answer("404", "提示词不存在: " + params[0], null) : answer("0", null, text);
		}
		case "GaiPromptService.asyncCall": {
			Map<String, Object> callback = (Map<String, Object>) params[0];
			String text = fill(params[2], (String) params[3], (Map<String, Object>) params[4]);
			if (text == null) {
				return answer("404", "提示词不存在: " + params[2], null);
			}
			later(callback, Boolean.TRUE.equals(params[1]) ? pieces(text) : Collections.singletonList(text), true, null);
			return answer("0", null, null);
		}
		case "GaiService.newSession": {
			Map<String, Object> request = read((String) params[0]);
			String sessionId = UUID.randomUUID().toString().replace("-", "");
			SESSIONS.put(sessionId, (Map<String, Object>) request.get("callbackInfo"));
			return answer("0", null, Collections.singletonMap("sessionId", sessionId));
		}
		case "GaiService.chat": {
			Map<String, Object> request = read((String) params[0]);
			Map<String, Object> callback = SESSIONS.get(String.valueOf(request.get("sessionId")));
			if (callback == null) {
				return answer("404", "会话不存在: " + request.get("sessionId"), null);
			}
			Map<String, Object> message = (Map<String, Object>) request.getOrDefault("message", Collections.emptyMap());
			DynamicObject process = message.get("skillId") == null ? null : Store.loadOne("gai_process", message.get("skillId"));
			String text = (process == null ? "" : process.getString("name") + ": ") + message.get("query");
			later(callback, Collections.singletonList(text), false, String.valueOf(request.get("sessionId")));
			return answer("0", null, null);
		}
		default:
			throw new IllegalArgumentException("no AI service " + service + "." + method);
		}
	}

	/** Runs the callbacks waiting on this thread. */
	public static void drain() {
		while (!PENDING.get().isEmpty()) {
			PENDING.get().remove(0).run();
		}
	}

	/** The prompt's template (by id or number) with the variables filled and the message appended; null if unknown. */
	private static String fill(Object prompt, String message, Map<String, Object> variables) {
		List<DynamicObject> rows = Store.query("gai_prompt", Collections.singletonList(
				String.valueOf(prompt).matches("\\d+") ? new QFilter("id", "=", Long.valueOf(String.valueOf(prompt)))
						: new QFilter("number", "=", String.valueOf(prompt))), null);
		if (rows.isEmpty()) {
			return null;
		}
		String text = rows.get(0).getString("template");
		if (variables != null) {
			for (Map.Entry<String, Object> v : variables.entrySet()) {
				text = text.replace("${" + v.getKey() + "}", String.valueOf(v.getValue()));
			}
		}
		return message == null || message.isEmpty() ? text : text + "\n" + message;
	}

	private static List<String> pieces(String text) {
		List<String> pieces = new ArrayList<>();
		for (int i = 0; i < text.length(); i += PIECE) {
			pieces.add(text.substring(i, Math.min(text.length(), i + PIECE)));
		}
		return pieces;
	}

	/**
	 * Queues the callback calls: each piece {errCode "0", data {content, finished false}}, then an end mark; a
	 * chat's answer also names its session (data.sessionId).
	 */
	private static void later(Map<String, Object> callback, List<String> pieces, boolean endMark, String sessionId) {
		List<Map<String, Object>> answers = new ArrayList<>();
		for (int i = 0; i < pieces.size(); i++) {
			answers.add(data(pieces.get(i), !endMark && i == pieces.size() - 1));
		}
		if (endMark) {
			answers.add(data("", true));
		}
		if (sessionId != null) {
			answers.forEach(a -> a.put("sessionId", sessionId));
		}
		PENDING.get().add(() -> {
			for (Map<String, Object> data : answers) {
				Map<String, Object> param = new LinkedHashMap<>();
				param.put("errCode", "0");
				param.put("data", data);
				DispatchServiceHelper.invokeBizService(String.valueOf(callback.get("cloudId")), String.valueOf(callback.get("appId")),
						String.valueOf(callback.get("serviceName")), String.valueOf(callback.get("methodName")), param);
			}
		});
	}

	private static Map<String, Object> data(String content, boolean finished) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("content", content);
		data.put("finished", finished);
		return data;
	}

	private static String answer(String errorCode, String message, Object data) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("errorCode", errorCode);
		answer.put("message", message);
		answer.put("data", data);
		try {
			return ApiDispatcher.MAPPER.writeValueAsString(answer);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(String json) {
		try {
			return ApiDispatcher.MAPPER.readValue(json, Map.class);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
