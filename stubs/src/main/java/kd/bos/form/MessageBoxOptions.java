// Stand-in for the host platform's form runtime (MessageBoxOptions).
package kd.bos.form;

public enum MessageBoxOptions {
	OK, OKCancel, YesNo, YesNoCancel
}
