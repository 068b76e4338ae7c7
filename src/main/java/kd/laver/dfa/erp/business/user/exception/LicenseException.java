/*
 * Unchecked exception raised when a required license is missing. Its message is "absent " plus the
 * enum name, such as "absent PFR", and getAbsentType returns that type.
 */
package kd.laver.dfa.erp.business.user.exception;

import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * 缺少许可时抛出，携带所缺的类型
 *
 */
public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final LicenseRequiredType absentType;

	public LicenseException(LicenseRequiredType absentType) {
		super("absent " + absentType);
		this.absentType = absentType;
	}

	public LicenseRequiredType getAbsentType() {
		return absentType;
	}

}
