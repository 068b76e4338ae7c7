// Stand-in for the host platform's database access: id generation for the in-memory store.
package kd.bos.db;

import kd.bos.standin.Store;

public class DB {
	public static long genLongId(String tableName) {
		return Store.genLongId();
	}
}
