// Stand-in for the host platform: administrator types (their codes on the user row's admintypes).
package kd.bos.permission.model;

public enum AdminType {
	Administrator("1");

	private final String value;

	AdminType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
