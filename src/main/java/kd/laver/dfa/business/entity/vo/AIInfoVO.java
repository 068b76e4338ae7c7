/*
 * Serializable holder for one piece of AI interpretation text returned to the client.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * AI解读内容
 *
 */
public class AIInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
