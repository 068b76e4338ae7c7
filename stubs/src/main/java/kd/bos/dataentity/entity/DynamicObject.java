// Stand-in for the host platform's dynamic entity object: field values of one row, typed by its metadata.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.standin.Store;

public class DynamicObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final transient DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final transient DataEntityState state = new DataEntityState();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
		for (String field : type.getFields().keySet()) {
			values.put(field, type.defaultValue(field));
		}
		if (!values.containsKey("id")) {
			values.put("id", 0L);
		}
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public DataEntityState getDataEntityState() {
		return state;
	}

	public Object getPkValue() {
		return values.get("id");
	}

	public boolean containsProperty(String name) {
		return values.containsKey(name);
	}

	/** The value of a field; a dotted path walks through basedata references. */
	public Object get(String name) {
		if (!values.containsKey(name) && name.endsWith("_id") && type.getRefEntity(name.substring(0, name.length() - 3)) != null) {
			Object ref = values.get(name.substring(0, name.length() - 3));
			return ref == null ? 0L : ((DynamicObject) ref).getPkValue();
		}
		if (values.containsKey(name) || !name.contains(".")) {
			return values.get(name);
		}
		int dot = name.indexOf('.');
		Object head = values.get(name.substring(0, dot));
		return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
	}

	/** Sets a field; a basedata field also takes the referenced row's id. */
	public void set(String name, Object value) {
		String ref = type.getRefEntity(name);
		if (ref != null && value != null && !(value instanceof DynamicObject)) {
			value = Store.refOf(ref, Long.valueOf(String.valueOf(value)));
		} else if (value instanceof String && "date".equals(type.getKind(name))) {
			value = Store.convert("date", value);
		}
		values.put(name, value);
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public long getLong(String name) {
		Object v = get(name);
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		return v == null || "".equals(v) ? 0L : Long.parseLong(String.valueOf(v));
	}

	public int getInt(String name) {
		return (int) getLong(name);
	}

	public boolean getBoolean(String name) {
		Object v = get(name);
		return v instanceof Boolean ? (Boolean) v : "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v));
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = get(name);
		return v == null || "".equals(v) ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v));
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}

	/** The value map itself, for the stand-in store. */
	public Map<String, Object> getValuesForStore() {
		return values;
	}

	@Override
	public String toString() {
		return type.getName() + values;
	}
}
