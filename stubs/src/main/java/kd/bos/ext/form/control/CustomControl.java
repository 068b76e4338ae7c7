// Stand-in for the host platform's custom control: the data set on it goes to the browser as a client action.
package kd.bos.ext.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class CustomControl extends Control {

	public void setData(Object data) {
		Map<String, Object> action = new LinkedHashMap<>();
		action.put("type", "setData");
		action.put("key", key);
		action.put("data", data);
		((FormView) view).clientActions.add(action);
	}
}
