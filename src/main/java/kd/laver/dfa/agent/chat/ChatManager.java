/*
 * Runs chats against the AI platform service and records them in a stored session. chatStart
 * checks the request and appends a chat entry with a new process id, a new AI-platform session id
 * and status running. It saves the session, pushes the start event to the session's websocket and
 * then sends the query. Replies arrive later through callBack, which finds the entry by its
 * AI-platform session id, appends the content, marks the entry finished when told to, saves, and
 * pushes the chunk unless the entry runs in background. chatStop and chatBackground change an
 * entry's status through setStatus.
 */
package kd.laver.dfa.agent.chat;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.annotation.MService;
import kd.laver.dfa.common.assertion.Assert;
import kd.laver.dfa.common.chat.SessionListener;
import kd.laver.dfa.common.chat.entity.ChatContext;
import kd.laver.dfa.common.chat.entity.ChatRequest;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.utils.JsonUtils;

/**
 * 对话运行管理：每次对话记为会话的一条分录(dfa_chatentry)，经AI平台会话发送用户输入，
 * 回复由AI平台回调callBack，记录并推送到会话的websocket
 *
 */
@MService
public class ChatManager {

	private static final Log logger = LogFactory.getLog(ChatManager.class);

	/**
	 * Session entity that holds the websocket id and the chat entries; ENTRY_CHAT names both the
	 * entry collection and the prefix of entry fields in filters.
	 */
	private static final String ENTITY_SESSION = "dfa_chatsession";

	private static final String ENTRY_CHAT = "dfa_chatentry";

	/** 推送：对话开始(流程实例ID) */
	public static final String ACTION_CHAT_START = "dfa_chat_start";

	/** 推送：对话回复 */
	public static final String ACTION_CHAT_MESSAGE = "dfa_chat_message";

	/**
	 * Entry statuses: replies for running entries are saved and pushed, background ones are only
	 * saved, stopped ones are ignored by callBack, and finished ones are left alone by setStatus.
	 */
	public static final String STATUS_RUNNING = "running";

	public static final String STATUS_BACKGROUND = "background";

	public static final String STATUS_STOPPED = "stopped";

	public static final String STATUS_FINISHED = "finished";

	public static void chatStart(ChatRequest chatRequest) {
		Assert.notBlank(chatRequest.getQuery(), "请输入对话消息");
		// A null session id yields a null session, so the next assert rejects it with the same
		// message as an unknown id.
		DynamicObject session = chatRequest.getSessionId() == null ? null
				: BusinessDataServiceHelper.loadSingle(ENTITY_SESSION, new QFilter[]{new QFilter("id", "=", chatRequest.getSessionId())});
		Assert.notNull(session, "会话不存在: " + chatRequest.getSessionId());

		// A random UUID without hyphens, 32 hex characters; it reaches the client in the start
		// push, and chatStop and chatBackground use it to find the entry.
		String processId = UUID.randomUUID().toString().replace("-", "");
		DynamicObject run = session.getDynamicObjectCollection(ENTRY_CHAT).addNew();
		run.set("begintime", new Date());
		run.set("processid", processId);
		run.set("command", chatRequest.getCommand() == null || chatRequest.getCommand().getType() == null ? null
				: chatRequest.getCommand().getType().name());
		run.set("query", chatRequest.getQuery());
		run.set("status", STATUS_RUNNING);
		run.set("replyid", DB.genLongId(ENTRY_CHAT));
		// The reply starts empty so that callBack can append each chunk with plain string
		// concatenation.
		run.set("reply", "");
		// Each entry gets its own AI-platform session, and callBack finds the entry by this id. If
		// creation fails, newGaiSession throws before anything is saved.
		run.set("gaisessionid", newGaiSession());
		// The entry is saved before the query is sent, because callBack finds it by loading from
		// storage.
		SaveServiceHelper.save(new DynamicObject[]{session});

		JsonObject data = new JsonObject();
		data.put("sessionId", String.valueOf(session.getPkValue()));
		data.put("processId", processId);
		// The client learns the process id here, before any reply, so it can stop the chat or move
		// it to background.
		push(session, ACTION_CHAT_START, data);

		JsonObject message = new JsonObject();
		message.put("query", chatRequest.getQuery());
		JsonObject chatParam = new JsonObject();
		chatParam.put("sessionId", run.getString("gaisessionid"));
		chatParam.put("message", message);
		// Sends the query on the entry's AI-platform session; only errorCode is read from this
		// response, and the reply text comes through callBack.
		JsonObject response = JsonObject.parse((String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "chat",
				JsonUtils.serializeObject(chatParam)));
		// Any errorCode other than "0" throws with the platform message, and the entry is already
		// saved with status running.
		if (!"0".equals(response.getString("errorCode"))) {
			throw new KDBizException(response.getString("message"));
		}
	}

	/**
	 * 停止对话：之后的回复丢弃
	 */
	public static void chatStop(Long sessionId, String processId) {
		// Filters by session id and by an entry with this process id, so a mismatched pair loads
		// nothing and setStatus returns without change.
		DynamicObject session = BusinessDataServiceHelper.loadSingle(ENTITY_SESSION, new QFilter[]{
				new QFilter("id", "=", sessionId), new QFilter(ENTRY_CHAT + ".processid", "=", processId)});
		setStatus(session, processId, STATUS_STOPPED);
	}

	/**
	 * 对话转后台：回复只记录，不推送
	 */
	public static void chatBackground(String processId) {
		// The session is found only through an entry's process id, so no session id is needed
		// here.
		DynamicObject session = BusinessDataServiceHelper.loadSingle(ENTITY_SESSION, new QFilter[]{
				new QFilter(ENTRY_CHAT + ".processid", "=", processId)});
		setStatus(session, processId, STATUS_BACKGROUND);
	}

	/**
	 * AI平台回调：{errCode, data{sessionId, content, finished}}
	 */
	public static void callBack(Map<String, Object> param) {
		// Round-trips the map through JSON so its fields can be read with JsonObject accessors.
		JsonObject response = JsonObject.parse(JsonUtils.serializeObject(param));
		JsonObject data = response.getJsonObject("data");
		// A non-"0" errCode or a missing data object is logged and dropped; nothing is saved or
		// pushed.
		if (!"0".equals(response.getString("errCode")) || data == null) {
			logger.error("ChatManager_callBack_failure: {}", response);
			return;
		}
		String gaiSessionId = data.getString("sessionId");
		// The filter only finds the session; the entry itself is then picked from its collection
		// by the same AI-platform session id.
		DynamicObject session = BusinessDataServiceHelper.loadSingle(ENTITY_SESSION, new QFilter[]{
				new QFilter(ENTRY_CHAT + ".gaisessionid", "=", gaiSessionId)});
		DynamicObject run = session == null ? null : session.getDynamicObjectCollection(ENTRY_CHAT).stream()
				.filter(r -> gaiSessionId.equals(r.getString("gaisessionid"))).findFirst().orElse(null);
		// No matching entry, or a stopped one, discards the chunk.
		if (run == null || STATUS_STOPPED.equals(run.getString("status"))) {
			return;
		}
		// The status is read before a finished flag overwrites it, so the final chunk of a
		// non-background chat is still pushed.
		String status = run.getString("status");
		// Chunks accumulate in arrival order; for example "Hel" then "lo" gives the reply "Hello".
		run.set("reply", run.getString("reply") + data.getStringValue("content"));
		// finished is read as text, so only a case-insensitive "true" ends the entry.
		if (Boolean.parseBoolean(data.getString("finished"))) {
			run.set("status", STATUS_FINISHED);
		}
		SaveServiceHelper.save(new DynamicObject[]{session});
		if (!STATUS_BACKGROUND.equals(status)) {
			JsonObject message = new JsonObject();
			message.put("sessionId", String.valueOf(session.getPkValue()));
			message.put("processId", run.getString("processid"));
			message.put("content", data.getStringValue("content"));
			// finished is forwarded in the raw form the platform sent, not as the parsed boolean.
			message.put("finished", data.get("finished"));
			push(session, ACTION_CHAT_MESSAGE, message);
		}
	}

	/**
	 * A null session, meaning the filter matched nothing, is a no-op. Every entry with this
	 * process id that is not finished gets the new status, so a finished entry stays finished.
	 */
	private static void setStatus(DynamicObject session, String processId, String status) {
		if (session == null) {
			return;
		}
		for (DynamicObject run : session.getDynamicObjectCollection(ENTRY_CHAT)) {
			if (processId.equals(run.getString("processid")) && !STATUS_FINISHED.equals(run.getString("status"))) {
				run.set("status", status);
			}
		}
		SaveServiceHelper.save(new DynamicObject[]{session});
	}

	/**
	 * 推送到会话的websocket
	 */
	private static void push(DynamicObject session, String action, JsonObject data) {
		// The websocket id stored on the session decides which client receives the action.
		SessionListener.sendWebSocketAction(new ChatContext(session.getString("websocketid")), action, data);
	}

	/**
	 * AI平台会话，回复回调本类的callBack
	 */
	private static String newGaiSession() {
		// callbackInfo tells the platform to route replies to this class's callBack method under
		// this cloud and app.
		JsonObject callbackInfo = new JsonObject();
		callbackInfo.put("cloudId", "laver");
		callbackInfo.put("appId", "dfa");
		callbackInfo.put("serviceName", ChatManager.class.getSimpleName());
		callbackInfo.put("methodName", "callBack");
		JsonObject sessionParam = new JsonObject();
		sessionParam.put("callbackInfo", callbackInfo);
		String sessionResponse = (String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "newSession",
				JsonUtils.serializeObject(sessionParam));
		// A blank response, a non-"0" errorCode or missing data each throw through Assert, so a
		// failed creation never returns an id.
		Assert.notBlank(sessionResponse, "AI开发平台，session创建失败");
		JsonObject response = JsonObject.parse(sessionResponse);
		Assert.isTrue("0".equals(response.getString("errorCode")), response.getString("message"));
		JsonObject data = response.getJsonObject("data");
		Assert.notNull(data, "AI开发平台，data数据返回为空");
		return data.getString("sessionId");
	}

}
