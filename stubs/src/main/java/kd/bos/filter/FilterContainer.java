// Stand-in for the host platform: a list's filter container. On the list's opening its common filter columns (the
// entity's metadata "filterColumns") are set up with the listeners; their options go to the page's control states.
// The F7 listeners are kept; the stand-in opens no filter F7.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.FilterContainerInitListener;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.mvc.form.FormView;

public class FilterContainer extends Control {
	private final List<FilterContainerInitListener> initListeners = new ArrayList<>();
	private final List<BeforeFilterF7SelectListener> f7Listeners = new ArrayList<>();

	public void addFilterContainerInitListener(FilterContainerInitListener listener) {
		initListeners.add(listener);
	}

	public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
		f7Listeners.add(listener);
	}

	public void init(List<String> fieldNames) {
		List<FilterColumn> columns = fieldNames.stream().map(CommonFilterColumn::new).collect(Collectors.toList());
		FilterContainerInitEvent event = new FilterContainerInitEvent(this, columns);
		initListeners.forEach(l -> l.filterContainerInit(event));
		Map<String, Object> state = new LinkedHashMap<>();
		for (FilterColumn column : columns) {
			state.put(column.getFieldName(), ((CommonFilterColumn) column).getComboItems().stream()
					.map(i -> Map.of("value", i.getValue(), "caption", String.valueOf(i.getCaption()))).collect(Collectors.toList()));
		}
		((FormView) view).controlStates.computeIfAbsent(key, k -> new LinkedHashMap<>()).put("filterColumns", state);
	}
}
