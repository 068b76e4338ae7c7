// Stand-in for the host platform's micro-service dispatch: routes a call to the data-service stand-in, the
// AI-platform stand-in, the membership stand-in, or a project micro-service (an @MService class, by its simple name).
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.standin.Daas;
import kd.bos.standin.Gai;
import kd.bos.standin.HostLauncher;
import kd.bos.standin.Membership;

public class DispatchServiceHelper {

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
		if ("di".equals(cloudId) && "DaasService".equals(serviceName) && "invokeService".equals(methodName)) {
			return Daas.invokeService((String) params[0], (String) params[1], (String) params[2]);
		}
		if ("member".equals(cloudId)) {
			return Membership.invoke(methodName, params);
		}
		if ("ai".equals(cloudId)) {
			return Gai.invoke(serviceName, methodName, params);
		}
		Class<?> cls = HostLauncher.microService(serviceName);
		if (cls == null) {
			throw new IllegalArgumentException("no micro-service " + cloudId + "/" + appId + "/" + serviceName);
		}
		try {
			// The first public method matching the name and argument count is called on a fresh
			// instance; argument types are not checked.
			for (Method m : cls.getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == params.length) {
					return m.invoke(cls.getConstructor().newInstance(), params);
				}
			}
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("no method " + serviceName + "." + methodName);
	}
}
