/*
 * Describes one chat message returned by the open API, with its sequence number, sender type, ids,
 * status, process id, creation time and a content body. Jackson writes the three long ids as JSON
 * strings. It leaves out agentContent or userContent when that field is null. The remaining fields
 * carry no inclusion annotation of their own, so their output follows the mapper's defaults.
 */
package kd.laver.dfa.controller.openapi.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class ChatMessageVO implements Serializable {

    /**
     * 消息序号
     */
    private int seq;

    /**
     * 回复消息用户类型
     */
    private String userType;

    /**
     * 会话id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long sessionId;

    /**
     * 消息id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long messageId;

    /**
     * 父消息id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long parentMessageId;

    /**
     * 消息状态
     */
    private String messageStatus;

    /**
     * 进程id
     */
    private String processId;

    /**
     * 消息创建时间
     */
    private long createTime;

    /**
     * agent消息内容
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private ChatMessageContentVO agentContent;

    /**
     * 用户消息内容
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private ChatMessageDataVO userContent;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * sessionId, messageId and parentMessageId are plain longs in Java, and only their JSON form
     * is a string, through ToStringSerializer. This keeps all digits of large ids for JSON clients
     * that read numbers as doubles.
     */
    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }


    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getParentMessageId() {
        return parentMessageId;
    }

    public void setParentMessageId(long parentMessageId) {
        this.parentMessageId = parentMessageId;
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

    /**
     * createTime has no string serializer and is written as a JSON number, unlike the ids.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * getUserContent and getAgentContent return null when unset; in JSON a null body is left out
     * rather than written as null.
     */
    public ChatMessageDataVO getUserContent() {
        return userContent;
    }

    public void setUserContent(ChatMessageDataVO userContent) {
        this.userContent = userContent;
    }

    public ChatMessageContentVO getAgentContent() {
        return agentContent;
    }

    public void setAgentContent(ChatMessageContentVO agentContent) {
        this.agentContent = agentContent;
    }
}
