/*
 * Stores chat sessions in dfa_chatsession. newSession saves a row for the current user with a
 * timestamp number and the websocket id, and startSession rebinds an existing row to a new
 * websocket. getChatHistory turns the session's dfa_chatentry rows into paged message items. Each
 * entry row is one chat run and becomes two items, the user query and then the agent reply. load
 * serves the last two methods and throws KDBizException when the id is null or matches no session.
 */
package kd.laver.dfa.common.chat.session.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.assertion.Assert;
import kd.laver.dfa.common.chat.entity.ChatHistoryDTO;
import kd.laver.dfa.common.chat.entity.ChatSession;
import kd.laver.dfa.common.chat.message.ChatMessage;
import kd.laver.dfa.common.chat.message.MessageData;
import kd.laver.dfa.common.chat.session.ChatSessionService;
import kd.laver.dfa.common.entity.json.JsonObject;

/**
 * 对话会话服务实现
 *
 */
public class ChatSessionServiceImpl implements ChatSessionService {

	public static final String ENTITY_SESSION = "dfa_chatsession";

	public static final String ENTRY_CHAT = "dfa_chatentry";

	@Override
	public ChatSession newSession(String wsId) {
		DynamicObject session = BusinessDataServiceHelper.newDynamicObject(ENTITY_SESSION);
		Date now = new Date();
		// The number is the creation time to the millisecond in yyyyMMddHHmmssSSS form, so two
		// sessions created in the same millisecond share a number.
		session.set("number", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now));
		session.set("user", RequestContext.get().getCurrUserId());
		session.set("createtime", now);
		session.set("websocketid", wsId);
		SaveServiceHelper.save(new DynamicObject[]{session});
		// The returned id is the row's primary key value read after the save.
		return new ChatSession(String.valueOf(session.getPkValue()));
	}

	@Override
	public ChatSession startSession(Long sessionId, String wsId) {
		DynamicObject session = load(sessionId);
		session.set("websocketid", wsId);
		SaveServiceHelper.save(new DynamicObject[]{session});
		return new ChatSession(String.valueOf(session.getPkValue()));
	}

	@Override
	public ChatHistoryDTO getChatHistory(Long sessionId, int cursor, int batchSize) {
		DynamicObject session = load(sessionId);
		// Copied into a new list so that sorting leaves the session's entry collection in its
		// stored order.
		List<DynamicObject> runs = new ArrayList<>(session.getDynamicObjectCollection(ENTRY_CHAT));
		// Runs are ordered by stored seq, but item seq values are renumbered from 1 below, so gaps
		// in the stored seq do not reach the output.
		runs.sort((a, b) -> Integer.compare(a.getInt("seq"), b.getInt("seq")));
		List<ChatHistoryDTO.MessageItem> items = new ArrayList<>();
		for (DynamicObject run : runs) {
			// For the k-th run counted from 0, the user item gets seq 2k+1 and the agent item
			// 2k+2; the third run gives 5 and 6.
			int seq = items.size() + 1;
			long createTime = run.getDate("begintime") == null ? 0L : run.getDate("begintime").getTime();
			ChatHistoryDTO.MessageItem user = new ChatHistoryDTO.MessageItem(seq, "user", sessionId, run.getLong("id"), 0L);
			user.setUserInput(new MessageData(run.getString("query")));
			// The agent item takes replyid as its message id and the run id as its parent, which
			// links it to the user item.
			ChatHistoryDTO.MessageItem agent = new ChatHistoryDTO.MessageItem(seq + 1, "agent", sessionId, run.getLong("replyid"), run.getLong("id"));
			ChatMessage output = new ChatMessage();
			JsonObject message = new JsonObject();
			// Only the stored reply text is restored, as a single message under content; process,
			// card and error message stay empty.
			message.put("content", run.getString("reply"));
			output.setMessages(Collections.singletonList(message));
			agent.setAgentOutput(output);
			for (ChatHistoryDTO.MessageItem item : new ChatHistoryDTO.MessageItem[]{user, agent}) {
				item.setProcessId(run.getString("processid"));
				item.setCreateTime(createTime);
				items.add(item);
			}
			// User items are always marked finished; the agent item takes the run's stored status.
			user.setMessageStatus("finished");
			agent.setMessageStatus(run.getString("status"));
		}
		// 游标前的消息(游标为序号，-1为最新)，取最近的batchSize条
		int end = cursor < 0 ? items.size() : Math.min(Math.max(cursor - 1, 0), items.size());
		// batchSize must not be negative: a negative value puts begin past end, and subList then
		// throws.
		int begin = Math.max(0, end - batchSize);
		// The slice is copied, so the DTO does not hold a view of the full item list.
		return new ChatHistoryDTO(begin > 0, new ArrayList<>(items.subList(begin, end)));
	}

	private DynamicObject load(Long sessionId) {
		// A null id skips the query and fails the same way as an id with no session.
		DynamicObject session = sessionId == null ? null
				: BusinessDataServiceHelper.loadSingle(ENTITY_SESSION, new QFilter[]{new QFilter("id", "=", sessionId)});
		Assert.notNull(session, "会话不存在: " + sessionId);
		return session;
	}

}
