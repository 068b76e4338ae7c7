// Stand-in for the host platform: a tree list (re)loads its tree nodes.
package kd.bos.form.control.events;

import java.util.EventObject;

public class RefreshNodeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public RefreshNodeEvent(Object source) {
		super(source);
	}
}
