/*
 * Carries the websocket id that chat pushes are sent to. A context bound to the current thread
 * takes precedence; otherwise a context is built from the request's global session id.
 */
package kd.laver.dfa.common.chat.entity;

import kd.bos.context.RequestContext;

/**
 * 对话上下文：推送的websocket；可绑定在当前线程(如流式AI解读)，未绑定时取当前请求的上下文，
 * 其websocket即请求的全局会话(如沙箱的回复)
 *
 */
public class ChatContext {

	/**
	 * Per-thread binding: code that binds on a pooled thread has to bind null afterwards, or a
	 * later task on that thread picks up the old context.
	 */
	private static final ThreadLocal<ChatContext> CURRENT = new ThreadLocal<>();

	private final String websocketId;

	public ChatContext(String websocketId) {
		this.websocketId = websocketId;
	}

	public static ChatContext getCurrent() {
		ChatContext context = CURRENT.get();
		if (context != null) {
			return context;
		}
		// An unbound thread gets a new context on each call, built from the current request's
		// global session id.
		return new ChatContext(RequestContext.get().getGlobalSessionId());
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

	public String getWebsocketId() {
		return websocketId;
	}

}
