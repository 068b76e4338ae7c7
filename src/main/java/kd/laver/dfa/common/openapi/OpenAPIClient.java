package kd.laver.dfa.common.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import kd.bos.exception.KDBizException;

/**
 * JSON calls to an ERP open API; each answer is {code, message, data}.
 */
public final class OpenAPIClient {

	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	private OpenAPIClient() {
	}

	/**
	 * Posts the body as JSON to endpoint + path, with the header (name, value) when the name is not null.
	 */
	public static JSONObject post(String endpoint, String path, String header, String headerValue, Object body) {
		if (endpoint == null || endpoint.isEmpty()) {
			throw new KDBizException("endpoint is empty");
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(endpoint.replaceAll("/+$", "") + path))
				.timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/json;charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body), StandardCharsets.UTF_8));
		if (header != null) {
			request.header(header, headerValue == null ? "" : headerValue);
		}
		try {
			HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			return JSON.parseObject(response.body());
		} catch (IOException e) {
			throw new KDBizException(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new KDBizException(e.getMessage());
		}
	}

	/**
	 * The token of a sign-in answer; a refusal throws with the ERP's message.
	 */
	static String token(JSONObject answer) {
		if (answer == null || !"0".equals(answer.getString("code"))) {
			throw new KDBizException(answer == null ? "no answer" : answer.getString("message"));
		}
		return answer.getJSONObject("data").getString("token");
	}
}
