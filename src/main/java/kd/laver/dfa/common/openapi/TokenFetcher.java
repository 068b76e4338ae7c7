package kd.laver.dfa.common.openapi;

/**
 * Signs in to an ERP open API.
 */
public interface TokenFetcher {

	/**
	 * @return the access token, never null; a refused sign-in throws
	 */
	String getToken();
}
