package kd.laver.dfa.common.chat.session;

import kd.laver.dfa.common.chat.entity.ChatHistoryDTO;
import kd.laver.dfa.common.chat.entity.ChatSession;

/**
 * 对话会话服务：会话(dfa_chatsession)的新建、绑定websocket及历史消息
 *
 */
public interface ChatSessionService {

	/**
	 * 新建当前用户的会话，绑定websocket
	 */
	ChatSession newSession(String wsId);

	/**
	 * 已有会话重新绑定websocket
	 */
	ChatSession startSession(Long sessionId, String wsId);

	/**
	 * 序号在cursor之前(-1为最新)的至多batchSize条消息；每次对话运行有一条用户消息和一条智能体消息
	 */
	ChatHistoryDTO getChatHistory(Long sessionId, int cursor, int batchSize);

}
