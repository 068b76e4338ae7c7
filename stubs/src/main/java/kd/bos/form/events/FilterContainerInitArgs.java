// Stand-in for the host platform: wraps a filter container's set-up event.
package kd.bos.form.events;

import kd.bos.form.control.events.FilterContainerInitEvent;

public class FilterContainerInitArgs {
	private final FilterContainerInitEvent event;

	public FilterContainerInitArgs(FilterContainerInitEvent event) {
		this.event = event;
	}

	public FilterContainerInitEvent getFilterContainerInitEvent() {
		return event;
	}
}
