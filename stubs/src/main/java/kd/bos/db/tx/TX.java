// Stand-in for the host platform's transaction scopes: a new scope over the in-memory store.
package kd.bos.db.tx;

public final class TX {

	private TX() {
	}

	public static TXHandle requiresNew() {
		return new TXHandle();
	}
}
