// Stand-in for the host platform: options of an operation run by the operation service (or a form), with its variables.
package kd.bos.dataentity;

public class OperateOption {
	private final java.util.Map<String, String> variables = new java.util.LinkedHashMap<>();

	public static OperateOption create() {
		return new OperateOption();
	}

	public java.util.Map<String, String> getVariables() {
		return variables;
	}

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}
}
