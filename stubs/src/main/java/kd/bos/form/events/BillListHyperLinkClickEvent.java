// Stand-in for the host platform: a hyperlink click on a bill-list row.
package kd.bos.form.events;

import kd.bos.entity.datamodel.ListSelectedRow;

public class BillListHyperLinkClickEvent extends HyperLinkClickEvent {
	private static final long serialVersionUID = 1L;
	private final ListSelectedRow currentRow;

	public BillListHyperLinkClickEvent(Object source, String fieldName, ListSelectedRow currentRow) {
		super(source, fieldName);
		this.currentRow = currentRow;
	}

	public ListSelectedRow getCurrentRow() {
		return currentRow;
	}
}
