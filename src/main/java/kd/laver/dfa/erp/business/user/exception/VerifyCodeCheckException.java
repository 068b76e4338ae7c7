/*
 * Unchecked exception whose message is the error type's name, such as EXPIRED. Callers branch on
 * getErrorType to tell an empty code from an expired one.
 */
package kd.laver.dfa.erp.business.user.exception;

/**
 * 验证码为空或已失效
 *
 */
public class VerifyCodeCheckException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum ErrorType {
		EMPTY,
		EXPIRED
	}

	private final ErrorType errorType;

	public VerifyCodeCheckException(ErrorType errorType) {
		super(errorType.name());
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

}
