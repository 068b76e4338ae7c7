/*
 * Result envelope returned to custom control events. success builds a result with code "0" and the
 * data. fail builds one with the given code and message and leaves success false. requestId is the
 * only field that can be set after creation.
 */
package kd.laver.dfa.common.entity;

import java.io.Serializable;

/**
 * 自定义控件事件的返回数据
 *
 */
public class ApiControlResultData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String code;
	private String message;
	private T data;
	private String requestId;

	/**
	 * message stays null on success.
	 */
	public static <T> ApiControlResultData<T> success(T data) {
		ApiControlResultData<T> result = new ApiControlResultData<>();
		result.success = true;
		result.code = "0";
		result.data = data;
		return result;
	}

	/**
	 * data stays null on failure.
	 */
	public static <T> ApiControlResultData<T> fail(String code, String message) {
		ApiControlResultData<T> result = new ApiControlResultData<>();
		result.code = code;
		result.message = message;
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

}
