package kd.laver.dfa.common.openapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs in to the XK enterprise edition (formerly K3Cloud) web API with account id, user, app id and secret.
 */
public class XKK3APITokenFetcher implements TokenFetcher {

	private final OpenAPIConfig config;

	public XKK3APITokenFetcher(OpenAPIConfig config) {
		this.config = config;
	}

	@Override
	public String getToken() {
		Map<String, String> body = new LinkedHashMap<>();
		body.put("accountId", config.getAccountId());
		body.put("user", config.getUser());
		body.put("appId", config.getAppId());
		body.put("appSecret", config.getAppSecret());
		return OpenAPIClient.token(OpenAPIClient.post(config.getEndpoint(), "/token/k3", null, null, body));
	}
}
