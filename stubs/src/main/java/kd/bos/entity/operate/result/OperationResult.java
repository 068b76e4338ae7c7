// Stand-in for the host platform's form runtime (OperationResult).
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
	private boolean success = true;
	private final String message = "";
	private final List<Object> successPkIds = new ArrayList<>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public List<Object> getSuccessPkIds() {
		return successPkIds;
	}
}
