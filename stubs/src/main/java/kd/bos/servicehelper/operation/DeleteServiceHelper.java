// Stand-in for the host platform's delete service: removes rows from the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class DeleteServiceHelper {

	/** Deletes the rows of those primary keys. */
	public static void delete(kd.bos.dataentity.metadata.IDataEntityType type, Object[] pks) {
		for (Object pk : pks) {
			Store.delete(type.getName(), pk);
		}
	}

	/** Deletes the rows meeting the filters; no filters: every row. */
	public static int delete(String entityName, QFilter[] filters) {
		int count = 0;
		for (DynamicObject row : Store.query(entityName, filters == null ? new ArrayList<>() : Arrays.asList(filters), null)) {
			Store.delete(entityName, row.getPkValue());
			count++;
		}
		return count;
	}
}
