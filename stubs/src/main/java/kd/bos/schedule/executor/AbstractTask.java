// Stand-in for the host platform's scheduler: a task class a job runs.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {

	public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;
}
