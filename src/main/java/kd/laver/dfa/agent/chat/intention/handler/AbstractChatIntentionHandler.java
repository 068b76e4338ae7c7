package kd.laver.dfa.agent.chat.intention.handler;

/**
 * 对话意图处理器基类
 *
 */
public abstract class AbstractChatIntentionHandler {
}
