/*
 * Unchecked exception whose message is the error type's name. REPEAT_SEND means a resend came
 * within the interval, and DAILY_LIMIT means the day's cap was reached.
 */
package kd.laver.dfa.erp.business.user.exception;

/**
 * 验证码发送过于频繁或超过每日次数
 *
 */
public class VerifyCodeExcessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum ErrorType {
		REPEAT_SEND,
		DAILY_LIMIT
	}

	private final ErrorType errorType;

	public VerifyCodeExcessException(ErrorType errorType) {
		super(errorType.name());
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

}
