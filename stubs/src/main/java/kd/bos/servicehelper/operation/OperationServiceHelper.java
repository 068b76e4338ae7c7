// Stand-in for the host platform's operation service: runs a standard operation (save, delete) on data entities.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Store;

public class OperationServiceHelper {

	public static OperationResult executeOperate(String operationType, String entity, DynamicObject[] objects, OperateOption option) {
		// Unlike the host, no validators or plugins run; every object counts as successful.
		OperationResult result = new OperationResult();
		for (DynamicObject obj : objects) {
			if ("save".equals(operationType)) {
				Store.save(obj);
			} else if ("delete".equals(operationType)) {
				Store.delete(entity, obj.getPkValue());
			} else {
				throw new IllegalArgumentException("operation " + operationType);
			}
			result.getSuccessPkIds().add(obj.getPkValue());
		}
		return result;
	}
}
