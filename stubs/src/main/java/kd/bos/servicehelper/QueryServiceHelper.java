// Stand-in for the host platform's query service: flat rows of the selected fields from the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null);
	}

	/** Each selected field ("a", "a.b") becomes a column of a flat row; a basedata column holds the id. */
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		List<DynamicObject> rows = Store.query(entityName, filters == null ? new java.util.ArrayList<>() : Arrays.asList(filters), orderBy);
		DynamicObjectType type = new DynamicObjectType(entityName);
		String[] columns = selectFields.split(",");
		for (String column : columns) {
			// Every column is declared text here, though each cell keeps its value's own Java
			// type; the host types each column by its field.
			type.addField(column.trim(), "text");
		}
		DynamicObjectCollection result = new DynamicObjectCollection(type, null);
		for (DynamicObject row : rows) {
			DynamicObject flat = new DynamicObject(type);
			for (String column : columns) {
				Object v = row.get(column.trim());
				flat.getValuesForStore().put(column.trim(), v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
			}
			result.add(flat);
		}
		return result;
	}

	public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static boolean exists(String entityName, Object pk) {
		return Store.loadOne(entityName, pk) != null;
	}

	public static boolean exists(String entityName, QFilter[] filters) {
		return !Store.query(entityName, Arrays.asList(filters), null).isEmpty();
	}
}
