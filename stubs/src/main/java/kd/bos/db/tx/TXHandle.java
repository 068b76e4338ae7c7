// Stand-in for the host platform's transaction handle: a scope marked for rollback puts back, at close, the rows its thread wrote in it.
package kd.bos.db.tx;

import kd.bos.standin.Store;

public class TXHandle implements AutoCloseable {
	private boolean rollback;

	TXHandle() {
		Store.begin();
	}

	public void markRollback() {
		rollback = true;
	}

	@Override
	public void close() {
		Store.end(rollback);
	}
}
