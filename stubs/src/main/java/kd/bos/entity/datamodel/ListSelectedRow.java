// Stand-in for the host platform: a selected row of a list.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
	private final Object primaryKeyValue;
	private Object entryPrimaryKeyValue;

	public ListSelectedRow(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	/** A row of a list showing entry rows: the entry row's pk too. */
	public ListSelectedRow(Object primaryKeyValue, Object entryPrimaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
		this.entryPrimaryKeyValue = entryPrimaryKeyValue;
	}

	public Object getEntryPrimaryKeyValue() {
		return entryPrimaryKeyValue;
	}

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}
}
