package kd.laver.dfa.common.chat.entity;

import kd.bos.context.RequestContext;

/**
 * 对话上下文：ChatManager为一次对话运行绑定在当前线程；未绑定时取当前请求的上下文，
 * 其websocket即请求的全局会话(如沙箱的回复)
 *
 */
public class ChatContext {

	private static final ThreadLocal<ChatContext> CURRENT = new ThreadLocal<>();

	private Long sessionId;

	private String processId;

	private String websocketId;

	public ChatContext() {
	}

	public ChatContext(Long sessionId, String processId, String websocketId) {
		this.sessionId = sessionId;
		this.processId = processId;
		this.websocketId = websocketId;
	}

	public static ChatContext getCurrent() {
		ChatContext context = CURRENT.get();
		if (context != null) {
			return context;
		}
		context = new ChatContext();
		context.websocketId = RequestContext.get().getGlobalSessionId();
		return context;
	}

	/**
	 * 绑定到当前线程，null时解除
	 */
	public static void bind(ChatContext context) {
		if (context == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	public Long getSessionId() {
		return sessionId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getWebsocketId() {
		return websocketId;
	}

}
