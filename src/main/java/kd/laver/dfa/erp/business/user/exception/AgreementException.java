/*
 * Unchecked exception raised when a required privacy agreement is unsigned. Its message is "absent
 * " plus the enum name, such as "absent USER", and getAbsentType returns the same value.
 */
package kd.laver.dfa.erp.business.user.exception;

import kd.laver.dfa.erp.business.user.type.AgreeRequiredType;

/**
 * 缺少协议签署时抛出，携带所缺的类型
 *
 */
public class AgreementException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final AgreeRequiredType absentType;

	public AgreementException(AgreeRequiredType absentType) {
		super("absent " + absentType);
		this.absentType = absentType;
	}

	public AgreeRequiredType getAbsentType() {
		return absentType;
	}

}
