/*
 * Builds a jump URL into the new DFA front end for the logged-in user. It reads the new_dfa_url
 * system setting, obtains an authorization ticket for the current user and account from the login
 * service, and formats the base URL, the client port and fixed query parameters into a single
 * link. A missing setting or an empty ticket produces a failure result with code "500".
 */
package kd.laver.dfa.controller.openapi;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kd.bos.context.RequestContext;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.service.impl.LoginAuthenticationServiceImpl;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;

@ApiController(value = "open", desc = "新DFA跳转URL")
@ApiMapping("/newDfaUrl")
public class NewDfaUrlController {
    private static final Log logger = LogFactory.getLog(NewDfaUrlController.class);
    /**
     * Together with the two constants below, these are fixed values placed in every generated
     * link's query string.
     */
    private static final String GRANT_TYPE = "authorization_ticket";
    private static final String IGA_CLIENT_ID = "kd_xiaok";
    private static final String SOURCE_PLATFORM = "cosmic_erp";

    @ApiPostMapping("/getUrl")
    public CustomApiResult<String> getUrl(
            @ApiParam("userId") String userId,
            @ApiParam("accountId") String accountId,
            @ApiParam("client") String client) {

        // 1. 读取系统参数new_dfa_url
        String baseUrl = SysConfigServiceHelper.getConfigValue("new_dfa_url");
        // Neither a null nor an empty setting is allowed, and the ticket is never requested in
        // that case.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return CustomApiResult.fail("500", "系统参数 new_dfa_url 未配置");
        }

        // 确定端口参数
        String port = (client != null && !client.isEmpty()) ? client : "PC";

        // 2. 获取ticket：用户与账套取当前登录的，不用调用方传入的
        userId = RequestContext.get().getUserId();
        // The same account id is used to make the ticket and is also sent as instanceAccountId in
        // the link.
        accountId = RequestContext.get().getAccountId();
        String ticket = generateTicket(userId, accountId);
        if (ticket == null || ticket.isEmpty()) {
            return CustomApiResult.fail("500", "生成ticket失败");
        }

        // 3. 组装最终url
        // 确保baseUrl以/结尾
        if (!baseUrl.endsWith("/")) {
            // For example, a base of "dfa" becomes "dfa/", so with the default port the link
            // starts "dfa/PC/?ticket=".
            baseUrl = baseUrl + "/";
        }

        // 格式: baseUrl/{port}/?ticket=xxx&grant_type=xxx&iga_client_id=xxx&source_platform=xxx&instanceAccountId=xxx
        String targetUrl = String.format("%s%s/?ticket=%s&grant_type=%s&iga_client_id=%s&source_platform=%s&instanceAccountId=%s",
                baseUrl, port, ticket, GRANT_TYPE, IGA_CLIENT_ID, SOURCE_PLATFORM, accountId);

        return CustomApiResult.success(targetUrl);
    }

    /**
     * Asks the login service for an authorization code tied to the current HTTP request, the
     * account and the user, and accepts two result shapes. It returns null on every other outcome,
     * which the caller turns into a failure.
     */
    private String generateTicket(String userId, String accountId) {
        // 获取HttpServletRequest
        HttpServletRequest request = (HttpServletRequest) ServiceApiContext.getRequest();

        // 获取账号对象
        Account account = AccountUtils.getAccountById(accountId);

        // 调用LoginAuthenticationServiceImpl的generateAuthorizaCode方法
        LoginAuthenticationServiceImpl loginAuthService = new LoginAuthenticationServiceImpl();

        Object result = loginAuthService.generateAuthorizaCode(request, account, userId);

        if (result instanceof Map) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            // String.valueOf makes an Integer 0 and a String "0" both count as success; the ticket
            // is the map's "code" entry.
            if ("0".equals(String.valueOf(resultMap.get("errorCode")))) {
                return String.valueOf(resultMap.get("code"));
            } else {
                // On an error code the service message is logged and the method falls through to
                // return null.
                logger.error("生成ticket失败: {}", resultMap.get("message"));
            }
        } else if (result instanceof String) {
            // A plain string result is taken to be the ticket itself.
            return (String) result;
        }

        return null;
    }
}
