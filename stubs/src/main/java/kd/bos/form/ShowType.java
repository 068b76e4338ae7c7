// Stand-in for the host platform's form runtime (ShowType).
package kd.bos.form;

public enum ShowType {
	Modal, MainNewTabPage, NewWindow, Floating, InContainer
}
