// Stand-in for the host platform's scheduler: stores jobs (sch_job) and plans (sch_schedule); POST /schedule/run
// runs a job's task now (kd.bos.standin.Scheduler).
package kd.bos.schedule.server;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class JobDispatcherProxy {

	/** Stores the job, its parameters as JSON text as the host keeps them; answers the job id. */
	public String createJob(JobInfo job) {
		DynamicObject row = new DynamicObject(Metadata.type("sch_job"));
		row.set("number", job.getNumber());
		row.set("name", job.getName());
		row.set("jobtype", String.valueOf(job.getJobType()));
		row.set("params", JSON.toJSONString(job.getParams()));
		row.set("appid", job.getAppId());
		row.set("taskclassname", job.getTaskClassname());
		row.set("enable", job.isEnable());
		row.set("runbyuserid", job.getRunByUserId());
		Store.save(row);
		return row.getString("id");
	}

	public void createPlan(PlanInfo plan) {
		DynamicObject row = new DynamicObject(Metadata.type("sch_schedule"));
		row.set("number", plan.getNumber());
		row.set("name", plan.getName());
		row.set("job", plan.getJobId());
		row.set("starttime", plan.getStartTime().getTime());
		row.set("endtime", plan.getEndTime().getTime());
		row.set("repeatmode", String.valueOf(plan.getRepeatMode()));
		row.set("cronexpression", plan.getCronExpression());
		row.set("enable", plan.isEnable());
		Store.save(row);
	}
}
