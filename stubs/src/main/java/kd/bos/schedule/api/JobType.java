// Stand-in for the host platform's scheduler: kinds of job.
package kd.bos.schedule.api;

public enum JobType {
	BIZ
}
