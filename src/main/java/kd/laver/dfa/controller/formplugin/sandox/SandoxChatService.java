/*
 * Receives result callbacks from the AI platform. It forwards the data part of each result to the
 * current chat context over WebSocket, under the action dfa_sandox_chat_server_msg. SandoxPlugin
 * names this service and cosmicCallBack as its callback target.
 */
package kd.laver.dfa.controller.formplugin.sandox;

import java.util.Map;

import kd.laver.dfa.common.annotation.MService;
import kd.laver.dfa.common.chat.SessionListener;
import kd.laver.dfa.common.chat.entity.ChatContext;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.utils.JsonUtils;

@MService
public class SandoxChatService {

    private static final String SOCKET_ACTION_NAME = "dfa_sandox_chat_server_msg";

    /**
     * 回调函数，成功时将数据推送到前端
     */
    public void cosmicCallBack(Map<String, Object> param) {
        // Round-trips the map through JSON so it can be read as a JsonObject. Only an errCode of
        // exactly "0" is pushed; any other result is dropped without notice.
        String responseStr = JsonUtils.serializeObject(param);
        JsonObject response = JsonObject.parse(responseStr);
        JsonObject data = response.getJsonObject("data");
        String errorCode = response.getString("errCode");
        if ("0".equals(errorCode)) {
            SessionListener.sendWebSocketAction(ChatContext.getCurrent(), SOCKET_ACTION_NAME, data);
        }
    }
}
