package kd.laver.dfa.common.openapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs in to the XK flagship open API with app id and secret; the identity goes in the x-acgw-identity header.
 */
public class XKFlagShipTokenFetcher implements TokenFetcher {

	private final OpenAPIConfig config;

	public XKFlagShipTokenFetcher(OpenAPIConfig config) {
		this.config = config;
	}

	@Override
	public String getToken() {
		Map<String, String> body = new LinkedHashMap<>();
		body.put("appId", config.getAppId());
		body.put("appSecret", config.getAppSecret());
		return OpenAPIClient.token(OpenAPIClient.post(config.getEndpoint(), "/token/flagship", "x-acgw-identity", config.getxAcgwIdentity(), body));
	}
}
