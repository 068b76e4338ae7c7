// Stand-in for the host platform: the end of a countdown.
package kd.bos.ext.form.control.events;

import java.util.EventObject;

public class CountDownEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public CountDownEvent(Object source) {
		super(source);
	}
}
