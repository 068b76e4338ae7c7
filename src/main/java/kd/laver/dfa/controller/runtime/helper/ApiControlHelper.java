/*
 * Routes custom control events from a form plugin either to a built-in language lookup or to
 * plugin methods annotated with ApiControl. For ordinary events it picks the matching annotated
 * method, binds its arguments from the JSON event payload, invokes it by reflection and sends the
 * result back to the same control through the client view proxy. Errors while binding or invoking
 * are logged and sent back as fail results with code -1 instead of propagating. When a requestId
 * was read from the payload, it is copied onto the reply.
 */
package kd.laver.dfa.controller.runtime.helper;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.ObjectConverter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.laver.dfa.common.entity.ApiControlResultData;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.lang.LangHelper;
import kd.laver.dfa.common.utils.ExceptionUtils;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.runtime.annotation.ApiControl;
import kd.laver.dfa.controller.runtime.annotation.ApiParamControl;

/**
 * ApiControl注解辅助类
 *
 */
public class ApiControlHelper {

	/**
	 * Throws so the helper cannot be built even through reflection; every member is static.
	 */
	private ApiControlHelper() {
		throw new IllegalStateException("Utility class");
	}

	private static final Log logger = LogFactory.getLog(ApiControlHelper.class);

	/**
	 * 执行自定义事件
	 *
	 * @param instance 表单插件实例
	 * @param eventArg  自定义事件参数
	 */
	public static void executeCustomEvent(AbstractFormPlugin instance, CustomEventArgs eventArg) {
		String controlKey = eventArg.getKey();
		String eventName = eventArg.getEventName();
		String eventArgs = eventArg.getEventArgs();
		if (eventName.equalsIgnoreCase("_getCustomControlLanguage")) {
			executeLanguageCustomEvent(instance, controlKey, eventName, eventArgs);
		} else {
			executeCustomControlEvent(instance, controlKey, eventName, eventArgs);
		}
	}

	/**
	 * 执行自定义控件多语获取事件
	 */
	private static void executeLanguageCustomEvent(AbstractFormPlugin instance, String controlKey, String eventName, String eventArgs) {

		// Fetched first because both the empty-payload rejection and the normal reply are sent
		// through it.
		IClientViewProxy proxy = instance.getView().getService(IClientViewProxy.class);
		if (StringUtils.isEmpty(eventArgs)) {
			ApiControlResultData<?> response = ApiControlResultData.fail("-1", "executeLanguageCustomEvent error. eventArgs can not be empty");
			proxy.invokeControlMethod(controlKey, eventName, response);
			return;
		}

		// Stays null when parsing fails before it is read, and the reply then carries no
		// requestId.
		String requestId = null;
		ApiControlResultData<?> response;

		try {
			JsonObject data = JsonObject.parse(eventArgs);
			requestId = data.getString("requestId");
			Map<String, String> result = LangHelper.loadKDLang(data.getStringValue("schemeId"));
			response = ApiControlResultData.success(result);
		} catch (Exception e) {
			logger.error("executeLanguageCustomEvent error.", e);
			// Any failure, including malformed JSON, still produces a reply to the control, with
			// the root cause message.
			response = ApiControlResultData.fail("-1", String.format("executeLanguageCustomEvent error. %s", ExceptionUtils.getRootCauseMessage(e)));
		}
		if (!StringUtils.isEmpty(requestId)) {
			response.setRequestId(requestId);
		}
		proxy.invokeControlMethod(controlKey, eventName, response);
	}

	/**
	 * getMethods includes inherited public methods. The first annotated method whose value equals
	 * the control key and whose event key equals the event name handles the event. If no method
	 * matches, nothing is sent back.
	 */
	private static void executeCustomControlEvent(AbstractFormPlugin instance, String controlKey, String eventName, String eventArgs) {
		Class<?> cls = instance.getClass();
		Method[] methods = Stream.of(cls.getMethods())
				.filter(m -> m.isAnnotationPresent(ApiControl.class))
				.toArray(Method[]::new);

		for (Method method : methods) {
			ApiControl apiCustomControl = method.getAnnotation(ApiControl.class);
			if (apiCustomControl != null) {
				String apiControlKey = apiCustomControl.value();
				// Example: @ApiControl("chart") on a method named load answers event "load" from
				// control "chart"; adding apiKey = "refresh" makes it answer "refresh" instead.
				String apiKey = StringUtils.isEmpty(apiCustomControl.apiKey()) ? method.getName() : apiCustomControl.apiKey();
				if (apiControlKey.equals(controlKey) && apiKey.equals(eventName)) {
					Class<?> returnType = method.getReturnType();
					Object[] paras = null;
					Serializable result = null;
					String requestId = null;
					try {
						// The requestId is read before binding so that a binding-failure reply can
						// still carry it; a parse error here also lands in the catch below.
						if(StringUtils.isNotEmpty(eventArgs)){
							JsonObject data = JsonObject.parse(eventArgs);
							if(data != null){
								requestId = data.getString("requestId");
							}
						}
						paras = getParameters(method, eventArgs);
					} catch (Exception e) {

						IClientViewProxy proxy = instance.getView().getService(IClientViewProxy.class);
						ApiControlResultData<?> response = ApiControlResultData.fail("-1", String.format("getParameters error. execute customEvent fail. %s", ExceptionUtils.getRootCauseMessage(e)));
						if (!StringUtils.isEmpty(requestId)) {
							response.setRequestId(requestId);
						}
						proxy.invokeControlMethod(apiControlKey, apiKey, response);
						logger.error("getParameters error. execute customEvent fail.", e);
						return;
					}

					try {
						// Exceptions thrown by the method arrive wrapped in
						// InvocationTargetException, hence the root-cause message. A
						// non-Serializable return value fails the cast inside this try and is
						// reported the same way.
						result = (Serializable) method.invoke(instance, paras);
					} catch (Exception e) {
						IClientViewProxy proxy = instance.getView().getService(IClientViewProxy.class);
						ApiControlResultData<?> response = ApiControlResultData.fail("-1", String.format("invoke method error. execute customEvent fail. %s", ExceptionUtils.getRootCauseMessage(e)));
						if (!StringUtils.isEmpty(requestId)) {
							response.setRequestId(requestId);
						}
						proxy.invokeControlMethod(apiControlKey, apiKey, response);
						logger.error("invoke method error. execute customEvent fail.", e);
						return;
					}

					// Void methods send no reply; a null result from a non-void method is still
					// wrapped and sent.
					if (!returnType.equals(void.class)) {
						IClientViewProxy proxy = instance.getView().getService(IClientViewProxy.class);
						//兼容返回数据以ApiControlResultData封装的数据以原数据返回，否则用ApiControlResultData封装后返回
						ApiControlResultData<?> response = result instanceof ApiControlResultData ? (ApiControlResultData<?>) result : ApiControlResultData.success(result);
						if (!StringUtils.isEmpty(requestId)) {
							//取出参数中的requestId，设置到响应数据中
							response.setRequestId(requestId);
						}
						proxy.invokeControlMethod(apiControlKey, apiKey, response);
					}
					// Returning after the first match means one event runs at most one method.
					return;
				}
			}
		}

	}

	/**
	 * If any parameter carries ApiParamControl with a non-empty key, that parameter takes the
	 * payload field of that key converted to its type. Every other parameter gets
	 * ObjectConverter's conversion of null. Without such annotations, a lone Serializable or Map
	 * parameter receives the whole payload deserialized into its type. Parse errors propagate to
	 * the caller.
	 */
	private static Object[] getParameters(Method method,
										  String dataJson) {
		Parameter[] parameters = method.getParameters();
		if (parameters.length == 0) {
			return new Object[0];
		}
		
		Map<Parameter, ApiParamControl> parameterMaps = new HashMap<>();
		
		for (Parameter p : parameters) {
			Annotation[] annos = p.getAnnotations();
			for (Annotation anno : annos) {
				if (anno instanceof ApiParamControl) {
					parameterMaps.put(p, (ApiParamControl) anno);
					break;
				}
			}
		}

		JsonObject data = null;
		if (StringUtils.isNotEmpty(dataJson)) {
			data = JsonObject.parse(dataJson);
		}

		// An empty payload becomes an object with no fields, so keyed lookups run against it
		// rather than against null.
		if (data == null) {
			data = new JsonObject();
		}

		Object[] oParaValues = new Object[parameters.length];
		if (parameterMaps.size() > 0) {

			for (int i = 0; i < parameters.length; i++) {
				Parameter p = parameters[i];
				Class<?> pType = p.getType();

				ApiParamControl anno = parameterMaps.get(p);
				if (anno == null || StringUtils.isEmpty(anno.value())) {
					oParaValues[i] = ObjectConverter.convert(null, pType, false);
					continue;
				}

				oParaValues[i] = data.get(anno.value(), pType);
			}
		} else {
			if (parameters.length == 1) {
				// String, boxed numbers and many collections implement Serializable, so such a
				// single parameter is filled from the entire payload.
				if (!parameters[0].getType().isPrimitive() && isSerializableOrMap(parameters[0].getType())) {
					oParaValues[0] = JsonUtils.deserializeObject(dataJson, parameters[0].getType());
				} else {
					for (int i = 0; i < parameters.length; i++) {
						Parameter p = parameters[i];
						Class<?> pType = p.getType();
						oParaValues[i] = ObjectConverter.convert(null, pType, false);
					}
				}
			} else {
				for (int i = 0; i < parameters.length; i++) {
					Parameter p = parameters[i];
					Class<?> pType = p.getType();
					oParaValues[i] = ObjectConverter.convert(null, pType, false);
				}
			}
		}
		return oParaValues;
	}

	/**
	 * Map types pass even when the implementation is not Serializable.
	 */
	private static boolean isSerializableOrMap(Class<?> clazz) {
		if (clazz == Map.class) {
			return true;
		} else if (Map.class.isAssignableFrom(clazz)) {
			return true;
		} else {
			// 含由父类或父接口继承的Serializable
			return Serializable.class.isAssignableFrom(clazz);
		}
	}

}
