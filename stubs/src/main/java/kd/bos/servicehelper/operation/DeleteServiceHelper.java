// Stand-in for the host platform's delete service: removes rows from the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class DeleteServiceHelper {

	public static int delete(String entityName, QFilter[] filters) {
		int count = 0;
		for (DynamicObject row : Store.query(entityName, Arrays.asList(filters), null)) {
			Store.delete(entityName, row.getPkValue());
			count++;
		}
		return count;
	}
}
