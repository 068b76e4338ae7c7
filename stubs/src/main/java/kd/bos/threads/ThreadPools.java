// Stand-in for the host platform's thread pools: a task runs on a pool thread in the caller's user context.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.context.RequestContext;

public class ThreadPools {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "host-pool");
		thread.setDaemon(true);
		return thread;
	});

	/** Runs the task once in the background, as the current user. */
	public static void executeOnce(String name, Runnable task) {
		long userId = RequestContext.get().getCurrUserId();
		POOL.execute(() -> {
			RequestContext.create(userId);
			try {
				task.run();
			} catch (RuntimeException e) {
				System.out.println("task " + name + " failed: " + e);
			}
		});
	}
}
