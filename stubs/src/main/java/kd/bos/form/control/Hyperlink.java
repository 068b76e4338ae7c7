// Stand-in for the host platform: a hyperlink control; its url is part of the page's control states.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Hyperlink extends Control {

	public void setUrl(String url) {
		((FormView) view).controlStates.computeIfAbsent(key, k -> new java.util.LinkedHashMap<>()).put("url", url);
	}
}
