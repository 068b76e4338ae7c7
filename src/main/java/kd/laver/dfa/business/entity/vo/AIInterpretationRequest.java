/*
 * Serializable request that names the business service to interpret and carries its data; data is
 * typed Object, so this class accepts any payload shape.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;

/**
 * AI解读请求：业务（如metrics_comparison）与要解读的数据
 *
 */
public class AIInterpretationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceId;
	private Object data;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
