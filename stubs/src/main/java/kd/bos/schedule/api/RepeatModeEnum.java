// Stand-in for the host platform's scheduler: how a plan repeats besides its cron expression.
package kd.bos.schedule.api;

public enum RepeatModeEnum {
	NONE
}
