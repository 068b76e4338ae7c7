// Stand-in for the host platform's scheduler: runs a stored job's task now and records the run in sch_task.
package kd.bos.standin;

import com.alibaba.fastjson.JSON;

import java.sql.Timestamp;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;

public final class Scheduler {

	private Scheduler() {
	}

	/** Runs the job of that id or number (its task with its stored parameters) as its plan's run; answers the sch_task row. */
	public static DynamicObject run(String job) throws ReflectiveOperationException {
		List<DynamicObject> jobs = Store.query("sch_job", List.of(new QFilter("id", "=", job).or("number", "=", job)), "id desc");
		if (jobs.isEmpty()) {
			throw new IllegalArgumentException("no job " + job);
		}
		DynamicObject jobRow = jobs.get(0);
		List<DynamicObject> plans = Store.query("sch_schedule", List.of(new QFilter("job", "=", jobRow.getPkValue())), null);
		DynamicObject task = new DynamicObject(Metadata.type("sch_task"));
		task.set("job", jobRow.getPkValue());
		task.set("schedule", plans.isEmpty() ? null : plans.get(0).getPkValue());
		task.set("appid", jobRow.getString("appid"));
		task.set("starttime", new Timestamp(System.currentTimeMillis()).toString());
		AbstractTask instance = (AbstractTask) Class.forName(jobRow.getString("taskclassname")).getConstructor().newInstance();
		try {
			instance.execute(RequestContext.get(), JSON.parseObject(jobRow.getString("params")));
			task.set("status", "COMPLETED");
		} catch (RuntimeException e) {
			task.set("status", "FAILED");
			task.set("message", String.valueOf(e.getMessage()));
		}
		task.set("endtime", new Timestamp(System.currentTimeMillis()).toString());
		Store.save(task);
		return task;
	}
}
