// Stand-in for the host platform: hears a basedata field's F7 (select) before its list opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
	void beforeF7Select(BeforeF7SelectEvent evt);
}
