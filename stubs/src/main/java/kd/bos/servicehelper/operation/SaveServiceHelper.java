// Stand-in for the host platform's save service: writes rows into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Operations;
import kd.bos.standin.Store;

public class SaveServiceHelper {

	public static Object[] save(DynamicObject[] dataEntities) {
		for (DynamicObject dataEntity : dataEntities) {
			Store.save(dataEntity);
		}
		return dataEntities;
	}

	public static void update(DynamicObject[] dataEntities) {
		save(dataEntities);
	}

	public static void update(DynamicObject dataEntity) {
		Store.save(dataEntity);
	}

	/** The entity's save operation: its validators, then the rows are written. */
	public static OperationResult saveOperate(String entityName, DynamicObject[] dataEntities, OperateOption option) {
		OperationResult result = new OperationResult();
		if (!Operations.validate(entityName, "save", dataEntities).isEmpty()) {
			result.setSuccess(false);
			return result;
		}
		save(dataEntities);
		for (DynamicObject dataEntity : dataEntities) {
			result.getSuccessPkIds().add(dataEntity.getPkValue());
		}
		return result;
	}
}
