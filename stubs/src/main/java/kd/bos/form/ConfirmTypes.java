// Stand-in for the host platform's form runtime (ConfirmTypes).
package kd.bos.form;

public enum ConfirmTypes {
	Default, Delete, Save
}
