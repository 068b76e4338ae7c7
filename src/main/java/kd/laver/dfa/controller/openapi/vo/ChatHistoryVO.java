package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Chat history page for the open API: the messages and whether older ones remain.
 */
public class ChatHistoryVO implements Serializable {

    private boolean hasMore;

    private List<ChatMessageVO> messages;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ChatMessageVO> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessageVO> messages) {
        this.messages = messages;
    }

}
