// Stand-in for the host platform's collection of entry rows or query results.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private static final long serialVersionUID = 1L;

	private final transient DynamicObjectType type;

	public DynamicObjectCollection() {
		this(null, null);
	}

	/**
	 * This stub ignores the parent argument, unlike the platform's class, which keeps the owning
	 * row as the collection's parent.
	 */
	public DynamicObjectCollection(DynamicObjectType type, Object parent) {
		this.type = type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	public int getRowCount() {
		return size();
	}

	public DynamicObject addNew() {
		DynamicObject row = new DynamicObject(type);
		row.set("seq", size() + 1);
		add(row);
		return row;
	}
}
