/*
 * Connection settings of one environment. ExternalFiDataServiceImpl.config parses them from the
 * stored JSON and turns them into an OpenAPIConfig.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.entity;

/**
 * Connection info of a data-source environment, stored as JSON in connectinfojson_tag; appSec and xAcgwIdentity are stored encoded.
 */
public class DataSrcConnectInfo {

	/**
	 * The base address: each query posts to it with the path "/query/" plus a table name.
	 */
	private String endpoint;
	private String accountId;
	private String appId;
	private String user;
	/**
	 * config passes this through Encrypters.decode before use, so it must be written here in
	 * encoded form.
	 */
	private String appSec;
	/**
	 * Like appSec, it is decoded before use.
	 */
	private String xAcgwIdentity;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAppSec() {
		return appSec;
	}

	public void setAppSec(String appSec) {
		this.appSec = appSec;
	}

	public String getxAcgwIdentity() {
		return xAcgwIdentity;
	}

	public void setxAcgwIdentity(String xAcgwIdentity) {
		this.xAcgwIdentity = xAcgwIdentity;
	}
}
