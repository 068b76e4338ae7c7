/*
 * Sets up a chat form and serves company searches to its assistant control. After the form's data
 * is created, startSession picks up a session id from the form's show parameters, or starts a new
 * session if none is given, and puts that id in the page cache. The tenant id, the client context
 * path and the session id are then passed as JSON to the "dfa_assistant" custom control. That
 * control can call getMarketCompanyList through its "getMarketCompanyList" api key, and the method
 * returns either the matched companies or a failure result.
 */
package kd.laver.dfa.controller.formplugin.chat;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.agent.chat.entity.MarketCompanyRequest;
import kd.laver.dfa.business.entity.vo.MarketCompanyListVO;
import kd.laver.dfa.business.wechat.WeChatService;
import kd.laver.dfa.common.chat.SessionServiceHelper;
import kd.laver.dfa.common.chat.entity.ChatSession;
import kd.laver.dfa.common.entity.ApiControlResultData;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.controller.runtime.annotation.ApiControl;
import kd.laver.dfa.controller.runtime.plugin.AbstractCustomFormPlugin;
import kd.laver.dfa.is.fin.data.service.deprecated.MarketCompanyServiceImpl;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

@SuppressWarnings("AlibabaEndWithBlock")
public class ChatPlugin extends AbstractCustomFormPlugin {

    private static final Log logger = LogFactory.getLog(ChatPlugin.class);

    /**
     * One key serves as both the custom show-parameter name read in startSession and the
     * page-cache key written there.
     */
    public static final String DFA_CHAT_SESSION_KEY = "chat_session_id";

    private final WeChatService weChatService = new WeChatService();

    private final MarketCompanyServiceImpl marketCompanyService = new MarketCompanyServiceImpl();
    /**
     * 获取或创建会话，并将会话ID写入页面缓存
     */
    protected String startSession() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String sessionId = (String) customParams.getOrDefault(DFA_CHAT_SESSION_KEY, StringUtils.getEmpty());
        // A caller that passes a session id in the show parameters keeps using that session, and a
        // new one is started only when none is supplied.
        if (StringUtils.isBlank(sessionId)) {
            ChatSession session = SessionServiceHelper.sessionStart("");
            sessionId = session.getSessionId();
        }
        // The id is cached whether it was reused or newly started.
        this.getView().getPageCache().put(DFA_CHAT_SESSION_KEY, sessionId);
        return sessionId;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        JsonObject data = new JsonObject();
        data.put("tenantId",  RequestContext.get().getTenantId());
        data.put("clientFullContextPath",  RequestContext.get().getClientFullContextPath());

        // startSession runs here, so the session exists before the control receives its data.
        data.put("sessionId", startSession());
        CustomControl assistantControl = this.getControl("dfa_assistant");
        assistantControl.setData(data);
    }

    /**
     * 按查询条件搜索上市公司列表
     * @return ApiControlResultData
     */
    @ApiControl(value = "dfa_assistant", apiKey = "getMarketCompanyList")
    public ApiControlResultData<MarketCompanyListVO> getMarketCompanyList(MarketCompanyRequest marketCompanyRequest) {
        try {
            // Any exception, including one from a null request, is caught below and turned into a
            // failure result instead of reaching the form.
            List<MarketCompany> marketCompanies = marketCompanyService.searchCompanies(marketCompanyRequest.getQueryString());
            MarketCompanyListVO marketCompanyListVO = new MarketCompanyListVO();
            marketCompanyListVO.setResult(marketCompanies);
            return ApiControlResultData.success(marketCompanyListVO);
        } catch (Exception e) {
            logger.error("initHomePage ", e);
            // Failures reach the control as code "500" with the exception message as text.
            return ApiControlResultData.fail("500", e.getMessage());
        }
    }

}
