/*
 * One page of a session's chat history: a flag for older messages and items that each stand for
 * either a user input or an agent output. ChatSessionServiceImpl builds two items per chat run and
 * links the agent item to the user item through parentMessageId.
 */
package kd.laver.dfa.common.chat.entity;

import java.util.List;

import kd.laver.dfa.common.chat.message.ChatMessage;
import kd.laver.dfa.common.chat.message.MessageData;

/**
 * 会话历史：一批消息(按序号升序)及是否还有更早的消息
 *
 */
public class ChatHistoryDTO {

	/**
	 * True when there are older messages before the first item of this page.
	 */
	private boolean hasMore;

	private List<MessageItem> messageList;

	public ChatHistoryDTO(boolean hasMore, List<MessageItem> messageList) {
		this.hasMore = hasMore;
		this.messageList = messageList;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public List<MessageItem> getMessageList() {
		return messageList;
	}

	/**
	 * 一条消息：用户输入(userInput)或智能体输出(agentOutput)
	 */
	public static class MessageItem {

		/**
		 * Position in the session's history, starting at 1; the user and agent items of one run
		 * get consecutive values.
		 */
		private int seq;

		/**
		 * "user" or "agent" as set by ChatSessionServiceImpl.
		 */
		private String userType;

		private long sessionId;

		private long messageId;

		/**
		 * For an agent item, the id of the run behind its user item; 0 for user items.
		 */
		private long parentMessageId;

		private String messageStatus;

		private String processId;

		/**
		 * Epoch milliseconds of the run's begin time, 0 when the run has none.
		 */
		private long createTime;

		/**
		 * Set only on user items.
		 */
		private MessageData userInput;

		/**
		 * Set only on agent items.
		 */
		private ChatMessage agentOutput;

		public MessageItem(int seq, String userType, long sessionId, long messageId, long parentMessageId) {
			this.seq = seq;
			this.userType = userType;
			this.sessionId = sessionId;
			this.messageId = messageId;
			this.parentMessageId = parentMessageId;
		}

		public int getSeq() {
			return seq;
		}

		public String getUserType() {
			return userType;
		}

		public long getSessionId() {
			return sessionId;
		}

		public long getMessageId() {
			return messageId;
		}

		public long getParentMessageId() {
			return parentMessageId;
		}

		public String getMessageStatus() {
			return messageStatus;
		}

		public void setMessageStatus(String messageStatus) {
			this.messageStatus = messageStatus;
		}

		public String getProcessId() {
			return processId;
		}

		public void setProcessId(String processId) {
			this.processId = processId;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public MessageData getUserInput() {
			return userInput;
		}

		public void setUserInput(MessageData userInput) {
			this.userInput = userInput;
		}

		public ChatMessage getAgentOutput() {
			return agentOutput;
		}

		public void setAgentOutput(ChatMessage agentOutput) {
			this.agentOutput = agentOutput;
		}

	}

}
