// Stand-in for the host platform's transaction handle: a scope marked for rollback puts the store back, at close, as it was when the scope began.
package kd.bos.db.tx;

import kd.bos.standin.Store;

public class TXHandle implements AutoCloseable {
	private final Object begun = Store.snapshot();
	private boolean rollback;

	public void markRollback() {
		rollback = true;
	}

	@Override
	public void close() {
		if (rollback) {
			Store.restore(begun);
		}
	}
}
