/*
 * Trial equity, serialized to and from JSON. Validity runs from activeTime for trialDays days, and
 * trialDays stays 0 when the JSON omits it.
 */
package kd.laver.dfa.erp.business.user.model.dto;

import java.time.LocalDateTime;

/**
 * 试用权益
 *
 */
public class TrialLicenseDto {

	/** 激活时间 */
	private LocalDateTime activeTime;

	/** 试用天数 */
	private int trialDays;

	public LocalDateTime getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(LocalDateTime activeTime) {
		this.activeTime = activeTime;
	}

	public int getTrialDays() {
		return trialDays;
	}

	public void setTrialDays(int trialDays) {
		this.trialDays = trialDays;
	}

}
