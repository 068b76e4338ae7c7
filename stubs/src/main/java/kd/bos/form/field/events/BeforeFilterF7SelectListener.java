// Stand-in for the host platform: hears a filter field's F7 (select).
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
	void beforeF7Select(BeforeFilterF7SelectEvent event);
}
