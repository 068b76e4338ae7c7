// Stand-in for the host platform: loads metadata and data, registers the plug-in code and serves it over HTTP.
package kd.bos.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.openapi.common.spi.ICustomApiServlet;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.websocket.api.WebSocketServiceHelper;

public final class HostLauncher {
	/** The seeded administrator, the user of a request without X-User-Id. */
	public static final long ADMIN_ID = 1000L;
	private static final Map<String, Class<?>> SERVLETS = new ConcurrentHashMap<>();
	private static final Map<String, Class<?>> MICRO_SERVICES = new ConcurrentHashMap<>();
	private static final java.util.Set<String> SEEDED = ConcurrentHashMap.newKeySet();
	private static boolean started;

	private HostLauncher() {
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("host.port", "8080"));
		init();
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(new HostServlet());
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(holder, "/*");
		context.addServlet(new ServletHolder(new Erp()), "/erp/*");
		server.setHandler(context);
		server.start();
		System.out.println("DFA stand-in host on http://localhost:" + port);
		server.join();
	}

	/** Loads preset rows (and the seed folder, -Dhost.seed) and registers the plug-in code; once. */
	public static synchronized void init() throws IOException {
		if (started) {
			return;
		}
		started = true;
		Enumeration<URL> dirs = HostLauncher.class.getClassLoader().getResources("data");
		while (dirs.hasMoreElements()) {
			loadFolder(Paths.get(toUri(dirs.nextElement())));
		}
		String seed = System.getProperty("host.seed");
		if (seed != null) {
			for (String folder : seed.split(",")) {
				loadFolder(Paths.get(folder.trim()));
			}
		}
		Enumeration<URL> roots = HostLauncher.class.getClassLoader().getResources("kd/laver/dfa");
		while (roots.hasMoreElements()) {
			Path root = Paths.get(toUri(roots.nextElement()));
			Path base = root.getParent().getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).forEach(f -> {
					String name = base.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
					register(name);
				});
			}
		}
	}

	/** Loads a seed folder on the class path (a test's rows); once per folder. */
	public static synchronized void seed(String folder) throws IOException {
		if (SEEDED.add(folder)) {
			loadFolder(Paths.get(toUri(HostLauncher.class.getResource("/" + folder))));
		}
	}

	/** The project's micro-service (@MService) of that simple name. */
	public static Class<?> microService(String name) {
		return MICRO_SERVICES.get(name);
	}

	private static java.net.URI toUri(URL url) {
		try {
			return url.toURI();
		} catch (java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void register(String className) {
		try {
			Class<?> cls = Class.forName(className);
			if (Modifier.isAbstract(cls.getModifiers()) || cls.isInterface()) {
				return;
			}
			if (cls.isAnnotationPresent(ApiController.class)) {
				ApiDispatcher.register(cls);
			} else if (ICustomApiServlet.class.isAssignableFrom(cls)) {
				SERVLETS.put(cls.getSimpleName(), cls);
			}
			if (java.util.Arrays.stream(cls.getAnnotations()).anyMatch(a -> a.annotationType().getSimpleName().equals("MService"))) {
				MICRO_SERVICES.put(cls.getSimpleName(), cls);
			}
		} catch (ClassNotFoundException | LinkageError e) {
			System.out.println("skip " + className + ": " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void loadFolder(Path dir) throws IOException {
		if (!Files.isDirectory(dir)) {
			return;
		}
		try (Stream<Path> files = Files.list(dir)) {
			for (Path f : (Iterable<Path>) files.sorted()::iterator) {
				String name = f.getFileName().toString();
				if (name.equals("daas.json")) {
					Daas.load(ApiDispatcher.MAPPER.readValue(f.toFile(), Map.class));
				} else if (name.equals("erp.json")) {
					Erp.load(f.toFile());
				} else if (name.endsWith(".json") && Metadata.exists(name.substring(0, name.length() - 5))) {
					Store.load(name.substring(0, name.length() - 5), ApiDispatcher.MAPPER.readValue(f.toFile(), List.class));
				}
			}
		}
	}

	private static class HostServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String user = req.getHeader("X-User-Id");
			RequestContext.create(user == null ? ADMIN_ID : Long.parseLong(user));
			String path = req.getRequestURI();
			resp.setCharacterEncoding("UTF-8");
			try {
				if (path.startsWith("/kapi/")) {
					api(req, resp, path.substring(5));
				} else if (path.startsWith("/servlet/")) {
					Class<?> cls = SERVLETS.get(path.substring(9));
					if (cls == null) {
						resp.sendError(404);
						return;
					}
					((ICustomApiServlet) cls.getConstructor().newInstance()).doAction(req, resp);
				} else if (path.startsWith("/form/")) {
					form(req, resp, path.substring(6));
				} else if (path.equals("/files") && "POST".equals(req.getMethod())) {
					byte[] body = req.getInputStream().readAllBytes();
					String stored = FileServiceFactory.store(req.getParameter("name"), new java.io.ByteArrayInputStream(body));
					resp.setContentType("text/plain;charset=UTF-8");
					resp.getWriter().write(RequestContext.get().getClientFullContextPath() + "files" + stored);
				} else if (path.startsWith("/files/")) {
					resp.setContentType("application/octet-stream");
					java.nio.file.Files.copy(FileServiceFactory.resolve(req.getPathInfo()), resp.getOutputStream());
				} else if (path.startsWith("/ws/")) {
					json(resp, 200, WebSocketServiceHelper.take(path.substring(4)));
				} else if (path.equals("/schedule/run")) {
					Map<?, ?> body = ApiDispatcher.MAPPER.readValue(req.getInputStream(), Map.class);
					json(resp, 200, Forms.values(Scheduler.run(String.valueOf(body.get("jobId")))));
				} else if (path.startsWith("/data/")) {
					json(resp, 200, Store.rows(path.substring(6)));
				} else {
					resp.sendError(404);
				}
				Gai.drain();
			} catch (Exception e) {
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				cause.printStackTrace(System.out);
				Map<String, Object> error = new LinkedHashMap<>();
				if (cause instanceof KDException) {
					error.put("errorCode", ((KDException) cause).getErrorCode().getCode());
					error.put("message", cause.getMessage());
				} else {
					error.put("error", String.valueOf(cause));
				}
				json(resp, 500, error);
			}
		}

		private void api(HttpServletRequest req, HttpServletResponse resp, String path) throws Exception {
			Method method = ApiDispatcher.route(req.getMethod(), path);
			if (method == null) {
				resp.sendError(404);
				return;
			}
			ServiceApiContext.begin(req);
			String body = req.getContentType() != null && req.getContentType().startsWith("multipart/") ? null : read(req);
			Object[] args = ApiDispatcher.bind(method, req, body);
			Object result = method.invoke(method.getDeclaringClass().getConstructor().newInstance(), args);
			int status = ServiceApiContext.getResponse().getHttpStatus();
			if (result instanceof CustomApiResult && ((CustomApiResult<?>) result).getData() instanceof OpenApiFile) {
				OpenApiFile file = (OpenApiFile) ((CustomApiResult<?>) result).getData();
				resp.setStatus(status);
				resp.setContentType(file.getContentType());
				resp.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
						+ URLEncoder.encode(file.getFileName(), StandardCharsets.UTF_8).replace("+", "%20"));
				resp.getOutputStream().write(file.getBytes());
				return;
			}
			json(resp, status, result);
		}

		@SuppressWarnings("unchecked")
		private void form(HttpServletRequest req, HttpServletResponse resp, String path) throws Exception {
			String body = read(req);
			// whole numbers come as Long, as the host passes ids
			Map<String, Object> json = body.trim().isEmpty() ? new LinkedHashMap<>()
					: ApiDispatcher.MAPPER.reader().with(com.fasterxml.jackson.databind.DeserializationFeature.USE_LONG_FOR_INTS).forType(Map.class).readValue(body);
			FormView view;
			if (path.equals("open")) {
				FormShowParameter parameter = new FormShowParameter();
				parameter.setFormId((String) json.get("formId"));
				if (json.get("params") != null) {
					parameter.setCustomParams((Map<String, Object>) json.get("params"));
				}
				if (json.get("billFormId") != null) {
					parameter.setCustomParam("billFormId", json.get("billFormId"));
				}
				parameter.setAppId((String) json.get("appId"));
				FormView parent = json.get("parentPageId") == null ? null : Forms.page((String) json.get("parentPageId"));
				view = Forms.open(parameter, parent, json.get("pkId"));
				if (parent != null) {
					parent.children.add(view.getPageId());
				}
			} else {
				String[] parts = path.split("/");
				view = Forms.page(parts[0]);
				if (parts.length > 1) {
					Forms.act(view, parts[1], json);
				}
			}
			json(resp, 200, Forms.state(view));
		}

		private static String read(HttpServletRequest req) throws IOException {
			try (InputStream in = req.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}

		private static void json(HttpServletResponse resp, int status, Object value) throws IOException {
			resp.setStatus(status);
			resp.setContentType("application/json;charset=UTF-8");
			resp.getOutputStream().write(ApiDispatcher.MAPPER.writeValueAsBytes(value));
		}
	}
}
