/*
 * Receives the AI platform's streamed replies, registered as the callback target by
 * IbaCommonServiceImpl.getAIInterpretationStream; the param map is reserialized to JSON so that
 * errCode and data can be read.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.Map;

import kd.laver.dfa.common.annotation.MService;
import kd.laver.dfa.common.chat.SessionListener;
import kd.laver.dfa.common.chat.entity.ChatContext;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.utils.JsonUtils;

/**
 * 流式AI解读的回调：每段内容推送到发起解读时绑定的websocket，结束（或出错）时解除绑定
 *
 */
@MService
public class AIInterpretationCallBack {

	public static final String SOCKET_ACTION_NAME = "dfa_ai_interpretation_msg";

	public void cosmicCallBack(Map<String, Object> param) {
		JsonObject response = JsonObject.parse(JsonUtils.serializeObject(param));
		JsonObject data = response.getJsonObject("data");
		boolean success = "0".equals(response.getString("errCode"));
		if (success) {
			SessionListener.sendWebSocketAction(ChatContext.getCurrent(), SOCKET_ACTION_NAME, data);
		}
		// Unbinds on a non-"0" errCode, on missing data, or when finished parses as true,
		// case-insensitively; "false" or an absent flag keeps the binding for the next segment.
		if (!success || data == null || Boolean.parseBoolean(data.getString("finished"))) {
			ChatContext.bind(null);
		}
	}

}
