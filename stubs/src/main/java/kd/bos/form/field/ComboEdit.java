// Stand-in for the host platform: a combo field's control; its options are part of the page's control states.
package kd.bos.form.field;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class ComboEdit extends Control {

	public void setComboItems(List<ComboItem> items) {
		List<Map<String, String>> options = items.stream().map(i -> {
			Map<String, String> option = new LinkedHashMap<>();
			option.put("value", i.getValue());
			option.put("caption", i.getCaption() == null ? null : i.getCaption().getLocaleValue());
			return option;
		}).collect(Collectors.toList());
		((FormView) view).controlStates.computeIfAbsent(key, k -> new LinkedHashMap<>()).put("comboItems", options);
	}
}
