// Stand-in for the host platform: options of an operation run by the operation service.
package kd.bos.dataentity;

public class OperateOption {

	public static OperateOption create() {
		return new OperateOption();
	}
}
