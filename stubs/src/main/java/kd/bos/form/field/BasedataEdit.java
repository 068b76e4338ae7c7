// Stand-in for the host platform: a basedata field's control; its F7 opens the list of the referenced entity.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {
	private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

	public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
		f7Listeners.add(listener);
	}

	/** The F7 (form act f7Select): the listeners see the list parameter, then the list opens as a child. */
	public void f7Select() {
		ListShowParameter parameter = new ListShowParameter();
		parameter.setFormId("bos_list");
		parameter.setBillFormId(view.getModel().getDataEntity().getDataEntityType().getRefEntity(key));
		BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, parameter);
		f7Listeners.forEach(l -> l.beforeF7Select(event));
		view.showForm(parameter);
	}
}
