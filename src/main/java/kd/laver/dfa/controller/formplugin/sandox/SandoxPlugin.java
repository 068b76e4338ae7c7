/*
 * Backs a sandbox form for trying AI platform prompts and task flows. On load it passes the tenant
 * and context path to the chat control. A userSendMsg event from that control is routed by the
 * cui_invoke_menthod field to either an asynchronous prompt call or a process chat. Both calls
 * name SandoxChatService.cosmicCallBack as the route back for results. Choosing an event copies
 * its parameter example into the model and sends it to the dfa_assistant control. Switching the
 * invoke method shows only the matching prompt or process selector.
 */
package kd.laver.dfa.controller.formplugin.sandox;

import java.util.EventObject;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.laver.dfa.common.assertion.Assert;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * @projectName dfa
 * @description: 沙箱环境插件
 */
public class SandoxPlugin extends AbstractFormPlugin {

    /**
     * Two distinct controls are used: chat_control carries the conversation, and dfa_assistant
     * receives event mock data.
     */
    private static final String CHAT_CONTROL_TAG = "chat_control";
    private static final String EVENT_MOCK_CONTROL_TAG = "dfa_assistant";

    @Override
    public void afterCreateNewData(EventObject e) {
        JsonObject data = new JsonObject();
        data.put("tenantId", RequestContext.get().getTenantId());
        data.put("clientFullContextPath", RequestContext.get().getClientFullContextPath());

        CustomControl chatControl = this.getControl(CHAT_CONTROL_TAG);
        chatControl.setData(data);
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        switch (e.getEventName()) {
            case "userSendMsg": {
                // Null or empty messages are rejected with a notification before any remote call.
                String userMsg = (String) e.getEventArgs();
                if (StringUtils.isEmpty(userMsg)) {
                    this.getView().showErrorNotification(ResManagerCustom.loadKDString("请输入对话消息", "SandoxPlugin_0", "laver-dfa-controller"));
                    return;
                }

                // Values other than prompt or process do nothing. A null value would throw
                // NullPointerException in the string switch.
                String cuiInvokeMenthod = (String) this.getModel().getValue("cui_invoke_menthod");
                switch (cuiInvokeMenthod) {
                    case "prompt" : {
                        this.invokeGaiPrompt(userMsg);
                        break;
                    }
                    case "process" : {
                        this.invokeGaiProcess(userMsg);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        switch (e.getProperty().getName()) {
            case "event_info": {
                // Only the first change-set entry is read. Clearing the field gives null and
                // leaves params_example and the control untouched.
                Object newValue = e.getChangeSet()[0].getNewValue();
                if (newValue == null) {
                    return;
                }

                DynamicObject eventInfoObj = (DynamicObject) newValue;
                String paramsExample = eventInfoObj.getString("params_example");
                this.getModel().setValue("params_example", paramsExample);

                // 通知前端
                JsonObject data = new JsonObject();
                // The front end receives the event's number as eventKey, together with the same
                // example written to the model.
                data.put("eventKey", eventInfoObj.getString("number"));
                data.put("eventParamsExample", paramsExample);
                CustomControl eventMockControl = this.getControl(EVENT_MOCK_CONTROL_TAG);
                eventMockControl.setData(data);
                break;
            }
            case "cui_invoke_menthod": {
                String newInvokeMethod = (String) e.getChangeSet()[0].getNewValue();
                // Both calls always run, so prompt or process shows exactly one selector. Any
                // other value, including null, hides both.
                this.getView().setVisible("prompt".equals(newInvokeMethod), "gai_prompt");
                this.getView().setVisible("process".equals(newInvokeMethod), "gai_process");
                break;
            }
        }
    }

    private void invokeGaiPrompt(String userMsg) {
        DynamicObject gaiPromptObj = (DynamicObject) this.getModel().getValue("gai_prompt");
        if (gaiPromptObj == null) {
            this.getView().showErrorNotification(ResManagerCustom.loadKDString("请选择提示词", "SandoxPlugin_1", "laver-dfa-controller"));
            return;
        }

        // The cast to long assumes the primary key is a Long; any other boxed type fails the cast.
        long promptId = (long) gaiPromptObj.getPkValue();
        String invokeMethod = (String) this.getModel().getValue("invoke_method");
        // isStream is true only for is_stream. A null invoke_method would throw here.
        boolean isStream = invokeMethod.equals("is_stream");

        // Tells the AI platform which service and method to call back with results. These values
        // must match SandoxChatService and its cosmicCallBack method in this app.
        JsonObject callBackInfo = new JsonObject();
        callBackInfo.put("cloudId", "laver");
        callBackInfo.put("appId", "dfa");
        callBackInfo.put("serviceName", "SandoxChatService");
        callBackInfo.put("methodName", "cosmicCallBack");

        // Nothing is read from this call. Output reaches the front end later through
        // cosmicCallBack.
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "asyncCall", new Object[]{
                callBackInfo,
                isStream,
                promptId,
                userMsg,
                null
        });
    }

    private void invokeGaiProcess(String userMsg) {
        DynamicObject gaiProcessObj = (DynamicObject) this.getModel().getValue("gai_process");
        if (gaiProcessObj == null) {
            this.getView().showErrorNotification(ResManagerCustom.loadKDString("请选择任务流", "SandoxPlugin_2", "laver-dfa-controller"));
            return;
        }

        long processId = (long) gaiProcessObj.getPkValue();

        // A new session is built for every message, so each process call starts in a fresh
        // session.
        JsonObject chatParam = new JsonObject();
        chatParam.put("sessionId", buildCosmicSession());
        // chat中message的参数
        JsonObject message = new JsonObject();
        message.put("skillId", processId);
        message.put("skillType", "process");
        // No structured inputs are supplied; only query carries the user's text.
        message.put("inputParams", new HashMap<>());
        message.put("query", userMsg);
        chatParam.put("message", message);

        String chatResponseStr = (String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "chat", new Object[]{
                JsonUtils.serializeObject(chatParam)
        });
        // Any errorCode other than "0", including a missing one, raises a KDBizException carrying
        // the platform's message.
        JsonObject chatResponse = JsonObject.parse(chatResponseStr);
        String errorCode = chatResponse.getString("errorCode");
        if (!"0".equals(errorCode)) {
            throw new KDBizException(chatResponse.getString("message"));
        }
    }

    /**
     * Opens an AI platform session whose callback points at SandoxChatService.cosmicCallBack and
     * returns its sessionId. The response is checked by Assert in order: first that it is not
     * blank, then that errorCode is "0" (using the platform's message), then that a data object is
     * present. Only after these checks is the id read.
     */
    private String buildCosmicSession() {
        JsonObject sessionParam = new JsonObject();
        // session中 newSession 传入的参数
        sessionParam.put("assistantId", "10000");
        JsonObject callBackServiceParam = new JsonObject();
        callBackServiceParam.put("cloudId", "laver");
        callBackServiceParam.put("appId", "dfa");
        callBackServiceParam.put("serviceName", "SandoxChatService");
        callBackServiceParam.put("methodName", "cosmicCallBack");
        sessionParam.put("callbackInfo", callBackServiceParam);

        String sessionResponse = (String) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "newSession", new Object[]{
                JsonUtils.serializeObject(sessionParam)
        });
        Assert.notBlank(sessionResponse, ResManagerCustom.loadKDString("AI开发平台，session创建失败", "SandoxPlugin_3", "laver-dfa-controller"));
        JsonObject sessionResponseObj = JsonObject.parse(sessionResponse);
        String errorCode = sessionResponseObj.getString("errorCode");
        String message = sessionResponseObj.getString("message");
        Assert.isTrue("0".equals(errorCode), message);
        JsonObject sessionData = sessionResponseObj.getJsonObject("data");
        Assert.notNull(sessionData, ResManagerCustom.loadKDString("AI开发平台，data数据返回未空", "SandoxPlugin_4", "laver-dfa-controller"));
        return sessionData.getString("sessionId");
    }

}
