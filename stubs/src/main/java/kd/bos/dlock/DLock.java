// Stand-in for the host platform's distributed lock: a named lock of this process.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {
	private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
	private final ReentrantLock lock;

	private DLock(String name) {
		this.lock = LOCKS.computeIfAbsent(name, k -> new ReentrantLock());
	}

	public static DLock create(String name) {
		return new DLock(name);
	}

	/** The host's lock without waiting for a lock server; the same lock here. */
	public DLock fastMode() {
		return this;
	}

	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	@Override
	public void close() {
		while (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}
}
