// Stand-in for the host platform: a list sets the compare types of its filter columns.
package kd.bos.form.events;

import java.util.EventObject;

public class ListColumnCompareTypesSetEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ListColumnCompareTypesSetEvent(Object source) {
		super(source);
	}
}
