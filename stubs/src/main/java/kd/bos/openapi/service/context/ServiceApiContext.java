// Stand-in for the host platform's open-API call context: the HTTP request and the answer's status.
package kd.bos.openapi.service.context;

import javax.servlet.http.HttpServletRequest;

public class ServiceApiContext {
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();
	private static final ThreadLocal<Response> RESPONSE = new ThreadLocal<>();

	public static class Response {
		private int httpStatus = 200;

		public void setHttpStatus(int httpStatus) {
			this.httpStatus = httpStatus;
		}

		public int getHttpStatus() {
			return httpStatus;
		}
	}

	/** Set by the stand-in host for each call. */
	public static void begin(HttpServletRequest request) {
		REQUEST.set(request);
		RESPONSE.set(new Response());
	}

	public static Object getRequest() {
		return REQUEST.get();
	}

	public static Response getResponse() {
		return RESPONSE.get();
	}
}
