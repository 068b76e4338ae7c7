// Stand-in for the host platform: a value the client posts for a field, before the model takes it.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeFieldPostBackEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String key;
	private Object value;

	public BeforeFieldPostBackEvent(Object source, String key, Object value) {
		super(source);
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
