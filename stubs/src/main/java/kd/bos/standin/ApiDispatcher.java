// Stand-in for the host platform's open-API gateway: binds /kapi requests to @ApiController methods.
package kd.bos.standin;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.OpenApiFile;

public final class ApiDispatcher {
	public static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	/** "POST /dfa/user/info" → method */
	private static final Map<String, Method> ROUTES = new LinkedHashMap<>();

	private ApiDispatcher() {
	}

	public static void register(Class<?> cls) {
		ApiController controller = cls.getAnnotation(ApiController.class);
		ApiMapping mapping = cls.getAnnotation(ApiMapping.class);
		String base = join("/" + controller.value().replaceAll("^/+", ""), mapping == null ? "" : mapping.value());
		for (Method m : cls.getMethods()) {
			ApiPostMapping post = m.getAnnotation(ApiPostMapping.class);
			ApiGetMapping get = m.getAnnotation(ApiGetMapping.class);
			if (post != null) {
				// A later method with the same HTTP method and path replaces the earlier one.
				ROUTES.put("POST " + join(base, post.value()), m);
			} else if (get != null) {
				ROUTES.put("GET " + join(base, get.value()), m);
			}
		}
	}

	/** The path parts joined with one "/", as the gateway joins controller, class and method mappings. */
	private static String join(String base, String part) {
		String tail = part.replaceAll("^/+|/+$", "");
		return tail.isEmpty() ? base.replaceAll("/+$", "") : base.replaceAll("/+$", "") + "/" + tail;
	}

	public static Method route(String httpMethod, String path) {
		return ROUTES.get(httpMethod + " " + path);
	}

	/** The method's arguments: the JSON body's members (or query parameters) by parameter name, files from parts; a required one absent is refused. */
	@SuppressWarnings("unchecked")
	public static Object[] bind(Method method, HttpServletRequest request, String body) throws Exception {
		Parameter[] parameters = method.getParameters();
		Object[] args = new Object[parameters.length];
		boolean multipart = request.getContentType() != null && request.getContentType().startsWith("multipart/");
		Map<String, Object> json = new LinkedHashMap<>();
		// A multipart body is not parsed, so scalar arguments of such a request come only from
		// request parameters.
		if (!multipart && body != null && !body.trim().isEmpty()) {
			Object parsed = MAPPER.readValue(body, Object.class);
			if (parsed instanceof Map) {
				json = (Map<String, Object>) parsed;
			}
		}
		for (int i = 0; i < parameters.length; i++) {
			Parameter p = parameters[i];
			ApiParam named = p.getAnnotation(ApiParam.class);
			// The ApiParam value is used as the name only when the Java parameter name is found in
			// neither the body nor the query.
			String name = named != null && !json.containsKey(p.getName()) && request.getParameter(p.getName()) == null ? named.value() : p.getName();
			JavaType type = MAPPER.getTypeFactory().constructType(p.getParameterizedType());
			if (p.isAnnotationPresent(ApiRequestBody.class)) {
				args[i] = body == null || body.trim().isEmpty() ? null : MAPPER.readValue(body, type);
			} else if (multipart && List.class.isAssignableFrom(p.getType())) {
				List<OpenApiFile> files = new ArrayList<>();
				for (Part part : request.getParts()) {
					if (part.getName().equals(p.getName()) || named != null && part.getName().equals(named.value())) {
						files.add(new OpenApiFile(part.getSubmittedFileName(), part.getContentType(), false, part.getInputStream().readAllBytes()));
					}
				}
				args[i] = files;
			} else {
				Object raw = json.containsKey(name) ? json.get(name) : request.getParameter(name);
				if (raw == null && named != null && named.required()) {
					throw new KDException(new ErrorCode("400", "required parameter " + p.getName() + " is missing"));
				}
				// An absent optional primitive gets 0 converted to its type instead of null.
				args[i] = raw == null ? (p.getType().isPrimitive() ? MAPPER.convertValue(0, type) : null) : MAPPER.convertValue(raw, type);
			}
		}
		return args;
	}
}
