// Stand-in for the host platform's entity type: the fields of an entity (or entry) read from the metadata files.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
	/** field name → kind: text, integer, long, decimal, amount (a decimal unset as null, shown blank), boolean, date, combo, basedata:&lt;entity&gt;, entry */
	private final Map<String, String> fields = new LinkedHashMap<>();
	private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();
	private final String name;

	public DynamicObjectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addField(String field, String kind) {
		fields.put(field, kind);
	}

	public void addEntry(String entry, DynamicObjectType type) {
		entries.put(entry, type);
		fields.put(entry, "entry");
	}

	/** The fields as properties, in their order. */
	public DataEntityPropertyCollection getProperties() {
		DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
		int ordinal = 0;
		for (String field : fields.keySet()) {
			final int index = ordinal++;
			properties.put(field, new IDataEntityProperty() {
				public String getName() {
					return field;
				}

				public int getOrdinal() {
					return index;
				}
			});
		}
		return properties;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public DynamicObjectType getEntryType(String entry) {
		return entries.get(entry);
	}

	public String getKind(String field) {
		return fields.get(field);
	}

	/** The entity a basedata field points at, or null. */
	public String getRefEntity(String field) {
		String kind = fields.get(field);
		return kind != null && kind.startsWith("basedata:") ? kind.substring(9) : null;
	}

	/** The value an unset field reads as. */
	public Object defaultValue(String field) {
		String kind = fields.get(field);
		if (kind == null) {
			return null;
		}
		switch (kind) {
			case "text":
			case "combo":
				return "";
			case "integer":
				return 0;
			case "long":
				return 0L;
			case "decimal":
				return BigDecimal.ZERO;
			case "boolean":
				return false;
			case "entry":
				return new DynamicObjectCollection(entries.get(field), null);
			default:
				return null;
		}
	}
}
