/*
 * Unchecked exception whose message is the error type's name, such as PHONE_NO_FORMAT. Callers
 * branch on getErrorType to tell an empty number from a malformed one.
 */
package kd.laver.dfa.erp.business.user.exception;

/**
 * 手机号为空或格式不正确
 *
 */
public class PhoneNoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum ErrorType {
		PHONE_NO_EMPTY,
		PHONE_NO_FORMAT
	}

	private final ErrorType errorType;

	public PhoneNoException(ErrorType errorType) {
		super(errorType.name());
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

}
