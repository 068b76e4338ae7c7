// Stand-in for the host platform's business-data service: whole rows from the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class BusinessDataServiceHelper {

	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(Metadata.type(entityName));
	}

	private static List<QFilter> list(QFilter[] filters) {
		return filters == null ? new ArrayList<>() : Arrays.asList(filters);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return load(entityName, selectProperties, filters, null);
	}

	/**
	 * selectProperties is ignored here: each row comes back whole, where the host loads only the
	 * listed properties.
	 */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
		return Store.query(entityName, list(filters), orderBy).toArray(new DynamicObject[0]);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy, int top) {
		List<DynamicObject> rows = Store.query(entityName, list(filters), orderBy);
		return rows.subList(0, Math.min(top, rows.size())).toArray(new DynamicObject[0]);
	}

	public static DynamicObject[] load(Object[] pkArray, DynamicObjectType type) {
		List<DynamicObject> rows = new ArrayList<>();
		for (Object pk : pkArray) {
			DynamicObject row = Store.loadOne(type.getName(), pk);
			if (row != null) {
				rows.add(row);
			}
		}
		return rows.toArray(new DynamicObject[0]);
	}

	public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
		List<DynamicObject> rows = Store.query(entityName, list(filters), null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
		return loadSingle(entityName, null, filters);
	}

	public static DynamicObject loadSingle(Object pk, String entityName) {
		DynamicObject row = Store.loadOne(entityName, pk);
		if (row == null) {
			throw new IllegalStateException("数据不存在: " + entityName + " " + pk);
		}
		return row;
	}

	public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
		return loadSingle(pk, type.getName());
	}

	/**
	 * No cache here; each call reads the store just as loadSingle does.
	 */
	public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
		return loadSingle(entityName, null, filters);
	}

	/** The rows found by pk (never null). */
	public static Map<Object, DynamicObject> loadFromCache(Object[] pkArray, String entityName) {
		// Also uncached; the map keeps the order of the rows found.
		Map<Object, DynamicObject> map = new java.util.LinkedHashMap<>();
		for (DynamicObject row : load(pkArray, Metadata.type(entityName))) {
			map.put(row.getPkValue(), row);
		}
		return map;
	}

	public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
		Map<Object, DynamicObject> map = new java.util.LinkedHashMap<>();
		for (DynamicObject row : load(entityName, selectProperties, filters)) {
			map.put(row.getPkValue(), row);
		}
		return map;
	}
}
