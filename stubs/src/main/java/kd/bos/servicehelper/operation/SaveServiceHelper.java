// Stand-in for the host platform's save service: writes rows into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class SaveServiceHelper {

	public static Object[] save(DynamicObject[] dataEntities) {
		Object[] pks = new Object[dataEntities.length];
		for (int i = 0; i < dataEntities.length; i++) {
			Store.save(dataEntities[i]);
			pks[i] = dataEntities[i].getPkValue();
		}
		return pks;
	}

	public static void update(DynamicObject[] dataEntities) {
		save(dataEntities);
	}
}
