// Stand-in for the host platform's form runtime (DataModel).
package kd.bos.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;

/** A form's data: one row of its entity, with entry rows; a change fires the plugins' propertyChanged. */
public class DataModel implements IDataModel {
	private final FormView view;
	private final DynamicObjectType type;
	private DynamicObject data;
	private final Map<String, Integer> currentRows = new HashMap<>();
	private int initDepth;

	public DataModel(FormView view, DynamicObjectType type) {
		this.view = view;
		this.type = type;
		this.data = new DynamicObject(type);
	}

	/** The entry that holds a field, or null for a header field. */
	public String entryOf(String key) {
		if (type.getKind(key) != null) {
			return null;
		}
		for (Map.Entry<String, String> f : type.getFields().entrySet()) {
			if ("entry".equals(f.getValue()) && type.getEntryType(f.getKey()).getKind(key) != null) {
				return f.getKey();
			}
		}
		return null;
	}

	public Object getValue(String key) {
		String entry = entryOf(key);
		return entry == null ? data.get(key) : getValue(key, getEntryCurrentRowIndex(entry));
	}

	public Object getValue(String key, int row) {
		String entry = entryOf(key);
		if (entry == null) {
			return data.get(key);
		}
		DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
		return row < 0 || row >= rows.size() ? null : rows.get(row).get(key);
	}

	public void setValue(String key, Object value) {
		String entry = entryOf(key);
		setValue(key, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
	}

	public void setValue(String key, Object value, int row) {
		String entry = entryOf(key);
		DynamicObject target = entry == null ? data : getEntryRowEntity(entry, row);
		// An entry row index outside the rows makes the call do nothing: no value is set and no
		// event fires.
		if (target == null) {
			return;
		}
		if (entry != null) {
			currentRows.put(entry, row);
		}
		Object old = target.get(key);
		target.set(key, value instanceof CharSequence ? value.toString() : value);
		Object now = target.get(key);
		// Events fire only when the stored value changes and no beginInit is open; after two
		// beginInit calls and one endInit they are still held back.
		if (initDepth == 0 && !Objects.equals(old, now)) {
			view.firePropertyChanged(new PropertyChangedArgs(this, key, new ChangeData[]{new ChangeData(row, target, old, now)}));
		}
	}

	public DynamicObject getDataEntity() {
		return data;
	}

	/**
	 * includeEntry is ignored here; the same row is returned either way.
	 */
	public DynamicObject getDataEntity(boolean includeEntry) {
		return data;
	}

	public void setDataEntity(DynamicObject data) {
		this.data = data;
	}

	public DynamicObjectCollection getEntryEntity(String entryKey) {
		return data.getDynamicObjectCollection(entryKey);
	}

	public DynamicObject getEntryRowEntity(String entryKey, int row) {
		DynamicObjectCollection rows = getEntryEntity(entryKey);
		return row < 0 || row >= rows.size() ? null : rows.get(row);
	}

	public int getEntryCurrentRowIndex(String entryKey) {
		// With no row chosen, the current row is 0 when the entry has rows and -1 when it is
		// empty.
		return currentRows.getOrDefault(entryKey, getEntryRowCount(entryKey) > 0 ? 0 : -1);
	}

	public void setEntryCurrentRowIndex(String entryKey, int row) {
		currentRows.put(entryKey, row);
	}

	public int getEntryRowCount(String entryKey) {
		return getEntryEntity(entryKey).size();
	}

	public int createNewEntryRow(String entryKey) {
		getEntryEntity(entryKey).addNew();
		return getEntryRowCount(entryKey) - 1;
	}

	public void deleteEntryData(String entryKey) {
		getEntryEntity(entryKey).clear();
		currentRows.remove(entryKey);
	}

	public void deleteEntryRow(String entryKey, int row) {
		// Unlike deleteEntryRows, this leaves the remaining rows' seq values as they were.
		getEntryEntity(entryKey).remove(row);
		currentRows.remove(entryKey);
	}

	/** Deletes those rows; the rows after them move up (seq renumbered). */
	public void deleteEntryRows(String entryKey, int[] rows) {
		DynamicObjectCollection entry = getEntryEntity(entryKey);
		int[] sorted = rows.clone();
		java.util.Arrays.sort(sorted);
		// Removing from the highest index down keeps lower indices valid: deleting rows 1 and 3 of
		// five removes row 3, then row 1.
		for (int i = sorted.length - 1; i >= 0; i--) {
			entry.remove(sorted[i]);
		}
		renumber(entry);
		currentRows.remove(entryKey);
	}

	/** Inserts count new rows at that index (at the end when past it). */
	public void appendEntryRow(String entryKey, int row, int count) {
		DynamicObjectCollection entry = getEntryEntity(entryKey);
		for (int i = 0; i < count; i++) {
			// With 3 rows, appending 2 at index 10 puts both at the end, at indices 3 and 4.
			entry.add(Math.min(row + i, entry.size()), new DynamicObject(entry.getDynamicObjectType()));
		}
		renumber(entry);
	}

	private static void renumber(DynamicObjectCollection entry) {
		for (int i = 0; i < entry.size(); i++) {
			entry.get(i).set("seq", i + 1);
		}
	}

	public void beginInit() {
		initDepth++;
	}

	public void endInit() {
		initDepth--;
	}

	public void updateCache() {
		// the stand-in keeps the model in memory; nothing to write back
	}

	public void updateEntryCache(DynamicObjectCollection rows) {
		// the entry rows are the model's own; nothing to write back
	}

	public void createNewData() {
		data = new DynamicObject(type);
		currentRows.clear();
	}
}
