// Stand-in for the host platform: the F7 (select) of a basedata field, with the list it opens.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final transient FormShowParameter formShowParameter;

	public BeforeF7SelectEvent(Object source, FormShowParameter formShowParameter) {
		super(source);
		this.formShowParameter = formShowParameter;
	}

	/** The basedata field: the control's key. */
	public kd.bos.entity.datamodel.events.PropertyChangedArgs.Property getProperty() {
		return new kd.bos.entity.datamodel.events.PropertyChangedArgs.Property(((kd.bos.form.control.Control) getSource()).getKey());
	}

	/** Adds a filter to the list the F7 opens. */
	public void addCustomQFilter(kd.bos.orm.query.QFilter filter) {
		if (formShowParameter instanceof kd.bos.list.ListShowParameter) {
			((kd.bos.list.ListShowParameter) formShowParameter).getListFilterParameter().getQFilters().add(filter);
		}
	}

	public FormShowParameter getFormShowParameter() {
		return formShowParameter;
	}
}
