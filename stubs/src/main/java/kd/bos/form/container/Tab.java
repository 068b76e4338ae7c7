// Stand-in for the host platform's tab container: the active tab page is part of the control's state.
package kd.bos.form.container;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class Tab extends Control {

	public void activeTab(String tabPageKey) {
		((FormView) view).controlStates.computeIfAbsent(key, k -> new java.util.LinkedHashMap<>()).put("activeTab", tabPageKey);
	}
}
