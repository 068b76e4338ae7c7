/*
 * Form plugin that sends the user from this page to the new DFA front end. After data binding it
 * checks the user's license, then builds a URL from the new_dfa_url system setting, a client path
 * segment and a freshly generated login ticket, and opens it. Problems are reported as tip
 * notifications, and the page is closed in every case.
 */
package kd.laver.dfa.controller.formplugin.newentrance;

import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.service.impl.LoginAuthenticationServiceImpl;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.license.impl.LicenseServiceImpl;

/**
 * 跳转新DFA页面插件
 *
 **/
public class ToNewDfaeeFormPlugin extends AbstractFormPlugin {

    /**
     * 日志对象
     **/
    private static final Log logger = LogFactory.getLog(ToNewDfaeeFormPlugin.class);

    // 获取ticket时所需要的授权类型，固定值
    private static final String GRANT_TYPE = "authorization_ticket";

    /**
     * Sent unchanged as the iga_client_id query parameter.
     */
    private static final String IGA_CLIENT_ID = "YOUR_IGA_CLIENT_ID";

    private static final String SOURCE_PLATFORM = "cosmic_erp";

    /**
     * Each plugin instance creates its own license service.
     */
    private LicenseService licenseService = new LicenseServiceImpl();

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        try {
            // 检查license
            if (!licenseService.hasLicenseForEa(RequestContext.get().getCurrUserId())) {
                getView().showTipNotification("该用户没有许可");
            } else {
                // 构建目标URL并跳转
                String targetUrl = buildTargetUrl();
                // buildTargetUrl returns null only after it has shown its own message, so nothing
                // more is shown here.
                if (targetUrl != null && !targetUrl.isEmpty()) {
                    getView().openUrl(targetUrl);
                }
            }
        } catch (Exception ex) {
            // Failures from the license check, URL building or opening are logged and shown, and
            // the page is closed afterwards either way.
            logger.error("跳转新DFA页面失败", ex);
            getView().showTipNotification("跳转失败，请联系管理员");
        }

        // 关闭当前页面
        getView().close();
    }

    /**
     * 构建跳转URL
     */
    private String buildTargetUrl() {
        String baseUrl = SysConfigServiceHelper.getConfigValue("new_dfa_url");
        if (baseUrl == null || baseUrl.isEmpty()) {
            logger.error("系统参数 new_dfa_url 未配置");
            getView().showTipNotification("系统配置不完善，请联系管理员配置 new_dfa_url");
            return null;
        }

        // 从前端参数获取client值
        String port = getClientPort();

        // 生成ticket
        String ticket = generateTicket();
        // generateTicket signals failure with an empty string rather than null.
        if (ticket.isEmpty()) {
            getView().showTipNotification("生成ticket失败，请联系管理员");
            return null;
        }

        // 获取当前账套Id
        String accountId = RequestContext.get().getAccountId();

        // The slash keeps the client segment a separate path part: a base of "base" with client
        // "PC" gives "base/PC/?ticket=...".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        // 构建完整URL
        return String.format("%s%s/?ticket=%s&grant_type=%s&iga_client_id=%s&source_platform=%s&instanceAccountId=%s",
                baseUrl, port, ticket, GRANT_TYPE, IGA_CLIENT_ID, SOURCE_PLATFORM, accountId);
    }

    /**
     * 从前端参数获取client端口
     * 如果获取不到,先取当前真实访问端,再取默认的PC
     */
    private String getClientPort() {
        try {
            // 尝试从前端参数获取client
            Object value = getModel().getValue("client");
            // A non-empty client value from the model is used as the path segment as it is.
            if (value != null && !value.toString().isEmpty()) {
                return value.toString();
            }
        } catch (Exception e) {
            logger.warn("获取前端client参数失败，使用兜底逻辑", e);
        }

        // 从RequestContext获取客户端类型
        String client = RequestContext.get().getClient();
        // Fallback: a mobile request maps to "Home", and anything else, including null, maps to
        // "PC".
        return "mobile".equalsIgnoreCase(client) ? "Home" : "PC";
    }

    /**
     * 生成ticket
     */
    private String generateTicket() {
        Account account = AccountUtils.getAccountById(RequestContext.get().getAccountId());
        String userId = String.valueOf(RequestContext.get().getCurrUserId());

        LoginAuthenticationServiceImpl loginAuthService = new LoginAuthenticationServiceImpl();
        // The service may return either a map with errorCode, code and message, or the ticket as a
        // plain string; both shapes are handled below.
        Object result = loginAuthService.generateAuthorizaCode(null, account, userId);

        if (result instanceof Map) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            // An errorCode of "0" means success and code holds the ticket; any other code is
            // logged with its message, and an empty ticket is returned.
            if ("0".equals(String.valueOf(resultMap.get("errorCode")))) {
                return String.valueOf(resultMap.get("code"));
            }
            logger.error("生成ticket失败: {}", resultMap.get("message"));
        } else if (result instanceof String) {
            return (String) result;
        }

        return "";
    }

}
