/*
 * Turns a stored chat history into the view objects returned by the open API, copying fields
 * across one to one. convert2VO walks each message item. Each item's user input becomes a
 * message-data view and its agent output becomes a content view. The content view in turn converts
 * the process, each process detail, each detail's data entries and an optional relief card. Every
 * converter returns null for null input. A list that CollectionUtils reports as empty is replaced
 * by a new empty list, and a null element inside a list becomes a null element in the result.
 */
package kd.laver.dfa.controller.openapi.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.laver.dfa.common.chat.entity.ChatHistoryDTO;
import kd.laver.dfa.common.chat.entity.process.ProcessData;
import kd.laver.dfa.common.chat.entity.process.ProcessDetail;
import kd.laver.dfa.common.chat.message.ChatMessage;
import kd.laver.dfa.common.chat.message.MessageData;
import kd.laver.dfa.common.chat.message.ReliefCard;
import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.controller.openapi.vo.ChatHistoryVO;
import kd.laver.dfa.controller.openapi.vo.ChatMessageContentVO;
import kd.laver.dfa.controller.openapi.vo.ChatMessageDataVO;
import kd.laver.dfa.controller.openapi.vo.ChatMessageVO;
import kd.laver.dfa.controller.openapi.vo.ChatProcessDataVO;
import kd.laver.dfa.controller.openapi.vo.ChatProcessDetailVO;
import kd.laver.dfa.controller.openapi.vo.ChatProcessVO;
import kd.laver.dfa.controller.openapi.vo.ChatReliefCardVO;

public final class ChatHistoryConverter {

    /**
     * Throws so that even reflective instantiation fails; every member is static.
     */
    private ChatHistoryConverter() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static ChatHistoryVO convert2VO(ChatHistoryDTO chatHistoryDTO) {
        if (chatHistoryDTO == null) {
            return null;
        }
        ChatHistoryVO chatHistoryVO = new ChatHistoryVO();
        chatHistoryVO.setHasMore(chatHistoryDTO.isHasMore());
        // An empty message list gives an empty list rather than null. A null item in the list
        // becomes a null entry, because convert2MessageVO returns null for it.
        List<ChatMessageVO> messageVOList = CollectionUtils.isEmpty(chatHistoryDTO.getMessageList()) ? new ArrayList<>() :
                chatHistoryDTO.getMessageList().stream().map(ChatHistoryConverter::convert2MessageVO).collect(Collectors.toList());
        chatHistoryVO.setMessages(messageVOList);
        return chatHistoryVO;
    }

    public static ChatMessageVO convert2MessageVO(ChatHistoryDTO.MessageItem messageItem) {
        if (messageItem == null) {
            return null;
        }
        ChatMessageVO chatMessageVO = new ChatMessageVO();
        chatMessageVO.setSeq(messageItem.getSeq());
        chatMessageVO.setUserType(messageItem.getUserType());
        chatMessageVO.setSessionId(messageItem.getSessionId());
        chatMessageVO.setMessageId(messageItem.getMessageId());
        chatMessageVO.setParentMessageId(messageItem.getParentMessageId());
        chatMessageVO.setMessageStatus(messageItem.getMessageStatus());
        chatMessageVO.setProcessId(messageItem.getProcessId());
        chatMessageVO.setCreateTime(messageItem.getCreateTime());
        // The user side keeps only the input text, while the agent side keeps the process,
        // messages, relief card and error message.
        chatMessageVO.setUserContent(convert2MessageDataVO(messageItem.getUserInput()));
        chatMessageVO.setAgentContent(convert2ContentVO(messageItem.getAgentOutput()));
        return chatMessageVO;
    }

    public static ChatMessageDataVO convert2MessageDataVO(MessageData messageData) {
        if (messageData == null) {
            return null;
        }
        ChatMessageDataVO chatMessageDataVO = new ChatMessageDataVO();
        chatMessageDataVO.setText(messageData.getText());
        return chatMessageDataVO;
    }

    public static ChatMessageContentVO convert2ContentVO(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return null;
        }
        ChatMessageContentVO chatMessageContentVO = new ChatMessageContentVO();
        chatMessageContentVO.setProcess(convert2ProcessVO(chatMessage.getProcess()));
        // Messages are set exactly as getMessages returns them, with no conversion, unlike the
        // process and the relief card.
        chatMessageContentVO.setMessages(chatMessage.getMessages());
        chatMessageContentVO.setReliefCard(convert2ReliefCardVO(chatMessage.getReliefCard()));
        chatMessageContentVO.setErrorMessage(chatMessage.getErrorMessage());
        return chatMessageContentVO;
    }

    /**
     * The fully qualified Process type avoids a clash with java.lang.Process, which Java imports
     * implicitly.
     */
    public static ChatProcessVO convert2ProcessVO(kd.laver.dfa.common.chat.entity.process.Process chatProcess) {
        if (chatProcess == null) {
            return null;
        }
        ChatProcessVO chatProcessVO = new ChatProcessVO();
        chatProcessVO.setDesc(chatProcess.getDesc());
        // Follows the same empty-to-empty-list rule as convert2VO. Each detail goes through
        // convertChatProcessDetail, which also converts its data entries.
        List<ChatProcessDetailVO> detailVOList = CollectionUtils.isEmpty(chatProcess.getDetails()) ? new ArrayList<>() :
                chatProcess.getDetails().stream().map(ChatHistoryConverter::convertChatProcessDetail).collect(Collectors.toList());
        chatProcessVO.setDetails(detailVOList);
        return chatProcessVO;
    }

    /**
     * Used only inside this class for process details. It copies the title, type, estimated time
     * and status, then converts the nested data list.
     */
    private static ChatProcessDetailVO convertChatProcessDetail(ProcessDetail detail) {
        if (detail == null) {
            return null;
        }
        ChatProcessDetailVO detailVO = new ChatProcessDetailVO();
        detailVO.setTitle(detail.getTitle());
        detailVO.setType(detail.getType());
        detailVO.setEstimatedTime(detail.getEstimatedTime());
        detailVO.setStatus(detail.getStatus());
        // An empty data list becomes an empty list here too, and a null entry stays null.
        List<ChatProcessDataVO> processDataVOList = CollectionUtils.isEmpty(detail.getList()) ? new ArrayList<>() :
                detail.getList().stream().map(ChatHistoryConverter::convertChatProcessData).collect(Collectors.toList());
        detailVO.setList(processDataVOList);
        return detailVO;
    }

    /**
     * The innermost level of the process tree, and a flat copy of the title, type, text and
     * status.
     */
    private static ChatProcessDataVO convertChatProcessData(ProcessData data) {
        if (data == null) {
            return null;
        }
        ChatProcessDataVO dataVO = new ChatProcessDataVO();
        dataVO.setTitle(data.getTitle());
        dataVO.setType(data.getType());
        dataVO.setText(data.getText());
        dataVO.setStatus(data.getStatus());
        return dataVO;
    }

    /**
     * Public, so a relief card can be converted on its own. A null card leaves the relief card
     * field of the content view null.
     */
    public static ChatReliefCardVO convert2ReliefCardVO(ReliefCard reliefCard) {
        if (reliefCard == null) {
            return null;
        }
        ChatReliefCardVO chatReliefCardVO = new ChatReliefCardVO();
        chatReliefCardVO.setDesc(reliefCard.getDesc());
        chatReliefCardVO.setDuration(reliefCard.getDuration());
        chatReliefCardVO.setForeword(reliefCard.getForeword());
        chatReliefCardVO.setTitle(reliefCard.getTitle());
        return chatReliefCardVO;
    }
}
