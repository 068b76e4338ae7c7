/*
 * Immutable connection settings for an ERP open API. The token fetchers read the endpoint and send
 * only the fields their own sign-in needs.
 */
package kd.laver.dfa.common.openapi;

/**
 * Connection settings of an ERP open API: the endpoint and the credentials a token fetcher sends.
 */
public class OpenAPIConfig {

	/**
	 * OpenAPIClient strips trailing slashes before it appends the sign-in path, so the endpoint
	 * works with or without them.
	 */
	private final String endpoint;
	private final String accountId;
	private final String user;
	private final String appId;
	private final String appSecret;
	/**
	 * Only the flagship fetcher sends this, as the x-acgw-identity header; the K3 fetcher sends no
	 * header.
	 */
	private final String xAcgwIdentity;

	public OpenAPIConfig(String endpoint, String accountId, String user, String appId, String appSecret, String xAcgwIdentity) {
		this.endpoint = endpoint;
		this.accountId = accountId;
		this.user = user;
		this.appId = appId;
		this.appSecret = appSecret;
		this.xAcgwIdentity = xAcgwIdentity;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getUser() {
		return user;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getxAcgwIdentity() {
		return xAcgwIdentity;
	}
}
