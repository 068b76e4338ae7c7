// Stand-in for the host platform: the F7 (select) of a filter field, with the filters of the list it opens.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String fieldName;
	private final transient List<QFilter> qfilters = new ArrayList<>();

	public BeforeFilterF7SelectEvent(Object source, String fieldName) {
		super(source);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public List<QFilter> getQfilters() {
		return qfilters;
	}
}
