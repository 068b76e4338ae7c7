// Stand-in for the host platform: hears a countdown end.
package kd.bos.ext.form.control.events;

public interface CountDownListener {
	void onCountDownEnd(CountDownEvent evt);
}
