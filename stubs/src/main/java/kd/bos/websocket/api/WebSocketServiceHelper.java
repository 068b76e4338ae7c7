// Stand-in for the host platform's websocket push: an outbox per websocket id, read and cleared by GET /ws/<id>.
package kd.bos.websocket.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebSocketServiceHelper {
	private static final Map<String, List<String>> OUTBOX = new ConcurrentHashMap<>();

	public static synchronized void sendMessage(String websocketId, String message) {
		OUTBOX.computeIfAbsent(websocketId, k -> new ArrayList<>()).add(message);
	}

	/** The messages pushed to a websocket id since the last take, oldest first. */
	public static synchronized List<String> take(String websocketId) {
		List<String> messages = OUTBOX.remove(websocketId);
		return messages == null ? new ArrayList<>() : messages;
	}
}
