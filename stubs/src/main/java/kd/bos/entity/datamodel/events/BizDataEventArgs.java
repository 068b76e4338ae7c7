// Stand-in for the host platform: the event that creates a form's new data.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BizDataEventArgs extends EventObject {
	private static final long serialVersionUID = 1L;

	public BizDataEventArgs(Object source) {
		super(source);
	}
}
