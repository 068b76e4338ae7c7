package kd.laver.dfa.is.report.pojo;

/**
 * Answer of an ERP call: code "0" on success, else the ERP's code and message.
 */
public class Response<T> {

	private String code;
	private String message;
	private T data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
