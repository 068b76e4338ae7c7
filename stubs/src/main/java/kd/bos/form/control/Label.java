// Stand-in for the host platform: a label control; its text is in the page state.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Label extends Control {

	public void setText(String text) {
		((FormView) view).controlState(key).put("text", text);
	}
}
