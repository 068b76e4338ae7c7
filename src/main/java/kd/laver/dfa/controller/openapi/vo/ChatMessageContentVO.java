/*
 * Carries the agent's side of a chat message for the open API: the process description, the answer
 * messages as JSON objects, an optional report identification card and an error text. It is a
 * serializable holder with no logic; ChatMessageVO holds it as its agent content.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.json.JsonObject;

public class ChatMessageContentVO implements Serializable {

    /**
     * 流程
     */
    private ChatProcessVO process;

    /**
     * 回答消息
     */
    private List<JsonObject> messages;

    /**
     * 研报鉴定结果卡片
     */
    private ChatReliefCardVO reliefCard;

    /**
     * 消息异常时代理返回的异常信息
     */
    private String errorMessage;

    public ChatProcessVO getProcess() {
        return process;
    }

    public void setProcess(ChatProcessVO process) {
        this.process = process;
    }

    public List<JsonObject> getMessages() {
        return messages;
    }

    public void setMessages(List<JsonObject> messages) {
        this.messages = messages;
    }

    public ChatReliefCardVO getReliefCard() {
        return reliefCard;
    }

    public void setReliefCard(ChatReliefCardVO reliefCard) {
        this.reliefCard = reliefCard;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
