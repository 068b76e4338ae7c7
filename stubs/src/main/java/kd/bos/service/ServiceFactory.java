// Stand-in for the host platform: the service registry.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.inte.api.IInteService;
import kd.bos.standin.InteService;

public class ServiceFactory {
	/**
	 * Only IInteService is registered here, so any other class gives null.
	 */
	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>(Map.of(IInteService.class, new InteService()));

	public static Object getService(Class<?> cls) {
		return SERVICES.get(cls);
	}
}
