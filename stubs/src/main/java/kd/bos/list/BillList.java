// Stand-in for the host platform: the bill-list control of a list form.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;

public class BillList extends Control {
	private FilterParameter queryFilterParameter;
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

	/** The rows the user selected (form act selectRows). */
	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}

	/** The row selected last, or null. */
	public ListSelectedRow getCurrentSelectedRowInfo() {
		return selectedRows.isEmpty() ? null : selectedRows.get(selectedRows.size() - 1);
	}

	public FilterParameter getQueryFilterParameter() {
		return queryFilterParameter;
	}

	public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
		this.queryFilterParameter = queryFilterParameter;
	}
}
