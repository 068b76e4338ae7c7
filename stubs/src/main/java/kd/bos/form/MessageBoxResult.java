// Stand-in for the host platform's form runtime (MessageBoxResult).
package kd.bos.form;

public enum MessageBoxResult {
	Yes, No, Cancel, OK
}
