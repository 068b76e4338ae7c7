/*
 * Exposes the chat endpoints under "/chat". They create or resume a session tied to a websocket
 * id, start, stop or background a chat run, and page through a session's history. Session and
 * history calls go to a ChatSessionService that is built along with the controller, while chat-run
 * calls go to static ChatManager methods. Only chatStart runs an access check, and it derives the
 * required license from the request's command before handing the request on.
 */
package kd.laver.dfa.controller.openapi;

import java.util.Optional;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.agent.chat.ChatManager;
import kd.laver.dfa.common.chat.entity.ChatHistoryDTO;
import kd.laver.dfa.common.chat.entity.ChatRequest;
import kd.laver.dfa.common.chat.entity.ChatSession;
import kd.laver.dfa.common.chat.session.ChatSessionService;
import kd.laver.dfa.common.chat.session.impl.ChatSessionServiceImpl;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.controller.openapi.access.LicenseRequiredFetcher;
import kd.laver.dfa.controller.openapi.converter.ChatHistoryConverter;
import kd.laver.dfa.controller.openapi.vo.ChatHistoryVO;

import org.apache.commons.lang3.exception.ExceptionUtils;

@ApiController(desc = "对话", value = "dfa")
@ApiMapping("/chat")
public class ChatController {

    private static final Log logger = LogFactory.getLog(ChatController.class);

    /**
     * Used only by chatStart. A null result from check means access is granted; any other result
     * is the failure to send back to the caller.
     */
    private final AccessChecker accessChecker = new AccessCheckerImpl();

    private final ChatSessionService chatSessionService = new ChatSessionServiceImpl();

    @ApiPostMapping(value = "/sessionNew", desc = "会话新建")
    public CustomApiResult<ChatSession> sessionNew(@ApiParam("websocketId") String wsId) {
        // Returns as success whatever session the service builds for this websocket id, with no
        // access check and no error handling here.
        return CustomApiResult.success(chatSessionService.newSession(wsId));
    }

    @ApiPostMapping(value = "/sessionStart", desc = "会话开始")
    public CustomApiResult<ChatSession> sessionStart(@ApiParam("sessionId") Long sessionId, @ApiParam("websocketId") String wsId) {
        // The existing session id and the current websocket id both go to the service, and its
        // returned session is wrapped as success.
        return CustomApiResult.success(chatSessionService.startSession(sessionId, wsId));
    }

    @ApiPostMapping(value = "/chatStart", desc = "对话开始")
    public CustomApiResult<?> chatStart(@ApiRequestBody(value = "对话请求体", required = true) ChatRequest chatRequest) {
        logger.info("kd.laver.dfa.controller.openapi.ChatController.chatStart chatRequest:\n{}", JsonUtils.serializeObject(chatRequest));
        // The license needed depends on the chat command, so different commands can be checked
        // against different license types; the second argument is passed as null.
        CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredFetcher.byChatCommand(chatRequest.getCommand()), null);

        if (checkResult != null) {
            logger.error("ChatController_accessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
            // Returned unchanged, because its wildcard type already matches this method's
            // CustomApiResult<?> return type.
            return checkResult;
        }

        // An exception from starting the chat becomes a "500" fail result carrying the exception's
        // message instead of propagating; on success the body is null.
        try {
            ChatManager.chatStart(chatRequest);
        } catch (Exception e) {
            logger.error("chatStart_error: {} ", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }

        return CustomApiResult.success(null);
    }

    @ApiPostMapping(value = "/chatStop", desc = "对话结束")
    public CustomApiResult<Boolean> chatStop(@ApiParam(value = "会话ID", required = true, example = "123456789") Long sessionId,
                                      @ApiParam(value = "流程实例ID", required = true, example = "123456789") String processId) {
        logger.info("kd.laver.dfa.controller.openapi.ChatController.chatStop sessionId:{}\n, processId:{}", sessionId, processId);
        // Any exception from chatStop is not caught here and leaves the method; once the call
        // returns, the result is always true.
        ChatManager.chatStop(sessionId, processId);
        return CustomApiResult.success(true);
    }

    @ApiPostMapping(value = "/chatBackground", desc = "对话后台进行")
    public CustomApiResult<Boolean> chatBackground(@ApiParam(value = "流程实例ID", required = true, example = "123456789") String processId) {
        logger.info("kd.laver.dfa.controller.openapi.ChatController.chatStop chatStopRequest:\n{}", "");
        // Like chatStop, this wraps true as success once the call returns and does not catch
        // exceptions.
        ChatManager.chatBackground(processId);
        return CustomApiResult.success(true);
    }

    @ApiPostMapping("/history")
    public CustomApiResult<ChatHistoryVO> getHistory(@ApiParam("sessionId") Long sessionId, @ApiParam(value = "cursor", example = "1") Integer cursor, @ApiParam(value = "batchSize", example = "20") Integer batchSize) {
        // A missing cursor defaults to -1 and a missing batchSize to 10, so a call that sends only
        // sessionId asks for getChatHistory(sessionId, -1, 10); the returned DTO is then converted
        // to the VO shape for the response.
        ChatHistoryDTO chatHistoryDTO = chatSessionService.getChatHistory(sessionId, Optional.ofNullable(cursor).orElseGet(() -> -1), Optional.ofNullable(batchSize).orElseGet(() -> 10));
        return CustomApiResult.success(ChatHistoryConverter.convert2VO(chatHistoryDTO));
    }
}
