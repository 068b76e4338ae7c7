/*
 * Adds a websocket id to an interpretation request, so that the text can be pushed in pieces to
 * that client.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * 流式AI解读请求：解读内容逐段推送到websocket
 *
 */
public class AIInterpretationStreamRequest extends AIInterpretationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String websocketId;

	public String getWebsocketId() {
		return websocketId;
	}

	public void setWebsocketId(String websocketId) {
		this.websocketId = websocketId;
	}

}
