// Stand-in for the host platform's entry grid; column headers, cell styles and selected rows go to the control state.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.report.CellStyle;
import kd.bos.mvc.form.FormView;

public class EntryGrid extends Control {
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
