// Stand-in for the host platform: a countdown control; the browser reports its end (form act countDownEnd).
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ext.form.control.events.CountDownEvent;
import kd.bos.ext.form.control.events.CountDownListener;
import kd.bos.form.control.Control;

public class CountDown extends Control {
	private final List<CountDownListener> listeners = new ArrayList<>();
	public void addCountDownListener(CountDownListener listener) {
		listeners.add(listener);
	}

	/** The seconds it runs, shown in the page's control states. */
	public void setDuration(int duration) {
		((kd.bos.mvc.form.FormView) view).controlStates.computeIfAbsent(key, k -> new java.util.LinkedHashMap<>()).put("duration", duration);
	}

	public void end() {
		for (CountDownListener l : listeners) {
			l.onCountDownEnd(new CountDownEvent(this));
		}
	}
}
