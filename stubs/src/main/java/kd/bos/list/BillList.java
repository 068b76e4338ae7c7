// Stand-in for the host platform: the bill-list control of a list form.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickListener;

public class BillList extends Control {
	private FilterParameter queryFilterParameter;
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
	private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
	private ListSelectedRow currentRow;

	/** The rows the user selected (form act selectRows). */
	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}

	/** The current row (the one whose hyperlink was clicked), else the row selected last, or null. */
	public ListSelectedRow getCurrentSelectedRowInfo() {
		return currentRow != null ? currentRow : selectedRows.isEmpty() ? null : selectedRows.get(selectedRows.size() - 1);
	}

	public void setCurrentSelectedRowInfo(ListSelectedRow currentRow) {
		this.currentRow = currentRow;
	}

	public void addHyperClickListener(HyperLinkClickListener listener) {
		hyperClickListeners.add(listener);
	}

	public List<HyperLinkClickListener> getHyperClickListeners() {
		return hyperClickListeners;
	}

	public FilterParameter getQueryFilterParameter() {
		return queryFilterParameter;
	}

	public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
		this.queryFilterParameter = queryFilterParameter;
	}
}
