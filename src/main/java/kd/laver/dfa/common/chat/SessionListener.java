/*
 * Pushes one chat event to a client: the action and data are wrapped in a map, serialised to JSON
 * and sent to the websocket id held by the given context.
 */
package kd.laver.dfa.common.chat;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.websocket.api.WebSocketServiceHelper;
import kd.laver.dfa.common.chat.entity.ChatContext;
import kd.laver.dfa.common.utils.JsonUtils;

/**
 * 对话消息推送：经websocket向对话上下文的客户端推送 {action, data}
 *
 */
public class SessionListener {

	private SessionListener() {
		throw new IllegalStateException("Utility class");
	}

	public static void sendWebSocketAction(ChatContext context, String action, Object data) {
		// LinkedHashMap keeps action ahead of data in iteration order.
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("action", action);
		message.put("data", data);
		WebSocketServiceHelper.sendMessage(context.getWebsocketId(), JsonUtils.serializeObject(message));
	}

}
