// Stand-in for the host platform's entry grid; column headers, cell styles, selected rows and the rows' operation-column
// items go to the control state; a hyperlink clicked on a row goes to its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.report.CellStyle;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.mvc.form.FormView;

public class EntryGrid extends Control {
	private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();

	private Map<String, Object> state() {
		return ((FormView) view).controlState(key);
	}

	@SuppressWarnings("unchecked")
	public void setColumnProperty(String fieldKey, String property, Object value) {
		Map<String, Object> columns = (Map<String, Object>) state().computeIfAbsent("columns", k -> new LinkedHashMap<>());
		((Map<String, Object>) columns.computeIfAbsent(fieldKey, k -> new LinkedHashMap<>())).put(property, value);
	}

	@SuppressWarnings("unchecked")
	public void setCellStyle(List<CellStyle> styles) {
		((List<CellStyle>) state().computeIfAbsent("cellStyles", k -> new ArrayList<>())).addAll(styles);
	}

	public void addHyperClickListener(HyperLinkClickListener listener) {
		hyperClickListeners.add(listener);
	}

	public List<HyperLinkClickListener> getHyperClickListeners() {
		return hyperClickListeners;
	}

	/** Hides items of an operation column on one row. */
	public void hideOperateItems(String column, int row, List<String> items) {
		operateItems(column, row, items, false);
	}

	public void showOperateItems(String column, int row, List<String> items) {
		operateItems(column, row, items, true);
	}

	@SuppressWarnings("unchecked")
	private void operateItems(String column, int row, List<String> items, boolean visible) {
		Map<String, Object> rows = (Map<String, Object>) state().computeIfAbsent(column, k -> new LinkedHashMap<>());
		Map<String, Object> shown = (Map<String, Object>) rows.computeIfAbsent(String.valueOf(row), k -> new LinkedHashMap<>());
		items.forEach(item -> shown.put(item, visible));
	}

	public void selectRows(int[] rows, int focusRow) {
		state().put("selectRows", rows);
		state().put("focusRow", focusRow);
	}

	/** The rows the user selected (form act selectEntryRows), or an empty array. */
	public int[] getSelectRows() {
		Object rows = state().get("selectRows");
		return rows == null ? new int[0] : (int[]) rows;
	}
}
