// Stand-in for the host platform: a list about to query its rows; plugins add filters.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final List<QFilter> qFilters = new ArrayList<>();

	public SetFilterEvent(Object source) {
		super(source);
	}

	public List<QFilter> getQFilters() {
		return qFilters;
	}
}
