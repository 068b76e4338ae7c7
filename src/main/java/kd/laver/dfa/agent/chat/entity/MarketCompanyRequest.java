/*
 * Serializable bean that holds the single query string of a listed-company search.
 */
package kd.laver.dfa.agent.chat.entity;

import java.io.Serializable;

/**
 * 上市公司搜索请求
 *
 */
public class MarketCompanyRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queryString;

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

}
