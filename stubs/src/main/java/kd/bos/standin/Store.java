// Stand-in for the host platform's database: rows per entity in memory, basedata references kept as ids.
package kd.bos.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Tables map ids to raw field maps: save flattens a DynamicObject into one, with basedata as ids
 * and entry rows as lists, and query, loadOne and refOf build fresh DynamicObjects from it on each
 * call, resolving references through refOf. Queries scan and filter a whole table in memory.
 * Unlike a database under the usual read-committed isolation, a write made between begin and end
 * reaches the shared tables at once, so other threads see it before the transaction ends;
 * end(true) only puts back the rows that were noted.
 */
public final class Store {
	private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);
	/** This thread's open transactions, innermost first, each with the rows as they were before its writes. */
	private static final ThreadLocal<Deque<Map<String, Map<Long, Map<String, Object>>>>> UNDO = ThreadLocal.withInitial(ArrayDeque::new);

	private Store() {
	}

	public static long genLongId() {
		return IDS.incrementAndGet();
	}

	private static Map<Long, Map<String, Object>> table(String entity) {
		return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
	}

	/** Rows of an entity meeting all filters, sorted by "field [asc|desc], ...". */
	public static synchronized List<DynamicObject> query(String entity, List<QFilter> filters, String orderBy) {
		List<DynamicObject> rows = new ArrayList<>();
		for (Map<String, Object> raw : table(entity).values()) {
			DynamicObject row = toObject(entity, raw, 0);
			if (filters.stream().allMatch(f -> f == null || f.test(row))) {
				rows.add(row);
			}
		}
		return sort(rows, orderBy);
	}

	/** Rows sorted by "field [asc|desc], ...". */
	public static List<DynamicObject> sort(List<DynamicObject> rows, String orderBy) {
		if (orderBy != null && !orderBy.trim().isEmpty()) {
			Comparator<DynamicObject> order = null;
			for (String part : orderBy.split(",")) {
				String[] words = part.trim().split("\\s+");
				Comparator<DynamicObject> c = (a, b) -> {
					Object x = a.get(words[0]);
					Object y = b.get(words[0]);
					return x == null ? (y == null ? 0 : -1) : y == null ? 1 : QFilter.compare(x, y);
				};
				if (words.length > 1 && words[1].equalsIgnoreCase("desc")) {
					c = c.reversed();
				}
				order = order == null ? c : order.thenComparing(c);
			}
			rows.sort(order);
		}
		return rows;
	}

	public static synchronized DynamicObject loadOne(String entity, Object pk) {
		Map<String, Object> raw = table(entity).get(Long.valueOf(String.valueOf(pk)));
		return raw == null ? null : toObject(entity, raw, 0);
	}

	public static synchronized void save(DynamicObject obj) {
		if (obj.getLong("id") == 0L) {
			obj.set("id", genLongId());
		}
		DynamicObjectType type = obj.getDynamicObjectType();
		if (type.getName().equals(type.getRefEntity("parent")) && type.getKind("level") != null) {
			DynamicObject parent = obj.getDynamicObject("parent");
			Map<String, Object> up = parent == null ? null : table(type.getName()).get(parent.getLong("id"));
			obj.set("level", up == null || up.get("level") == null ? 1 : Integer.parseInt(String.valueOf(up.get("level"))) + 1);
		}
		Map<String, Object> raw = toRaw(obj);
		// fields the metadata names "unsaved" are edited on the form only
		raw.keySet().removeAll(Metadata.list(obj.getDataEntityType().getName(), "unsaved"));
		remember(obj.getDataEntityType().getName(), obj.getLong("id"));
		table(obj.getDataEntityType().getName()).put(obj.getLong("id"), raw);
	}

	public static synchronized void delete(String entity, Object pk) {
		remember(entity, Long.valueOf(String.valueOf(pk)));
		table(entity).remove(Long.valueOf(String.valueOf(pk)));
	}

	/** The referenced row; a reference to a row that is not stored keeps its id alone, as the host does. */
	public static synchronized DynamicObject refOf(String entity, long pk) {
		return refOf(entity, pk, 0);
	}

	private static DynamicObject refOf(String entity, long pk, int depth) {
		Map<String, Object> raw = table(entity).get(pk);
		if (raw != null) {
			return toObject(entity, raw, depth);
		}
		DynamicObject ref = new DynamicObject(Metadata.type(entity));
		ref.getValuesForStore().put("id", pk);
		return ref;
	}

	/** Preset or seed rows as read from JSON: basedata as ids, dates as text. */
	@SuppressWarnings("unchecked")
	public static synchronized void load(String entity, List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) {
			Map<String, Object> raw = new LinkedHashMap<>(row);
			Object id = raw.get("id");
			long pk = id == null ? genLongId() : Long.parseLong(String.valueOf(id));
			raw.put("id", pk);
			table(entity).put(pk, raw);
		}
	}

	private static DynamicObject toObject(String entity, Map<String, Object> raw, int depth) {
		return toObject(Metadata.type(entity), raw, depth);
	}

	@SuppressWarnings("unchecked")
	private static DynamicObject toObject(DynamicObjectType type, Map<String, Object> raw, int depth) {
		DynamicObject obj = new DynamicObject(type);
		for (Map.Entry<String, Object> e : raw.entrySet()) {
			String field = e.getKey();
			Object v = e.getValue();
			String kind = type.getKind(field);
			if (kind == null) {
				continue;
			}
			if (kind.equals("entry")) {
				DynamicObjectCollection rows = obj.getDynamicObjectCollection(field);
				for (Map<String, Object> r : (Collection<Map<String, Object>>) v) {
					rows.add(toObject(type.getEntryType(field), r, depth));
				}
			} else if (kind.startsWith("basedata:")) {
				obj.getValuesForStore().put(field, v == null || depth > 2 ? null : refOf(kind.substring(9), Long.valueOf(String.valueOf(v)), depth + 1));
			} else {
				obj.getValuesForStore().put(field, convert(kind, v));
			}
		}
		return obj;
	}

	/** A value as a field of that kind holds it (text from JSON or a seed file). */
	public static Object convert(String kind, Object v) {
		if (v == null) {
			return null;
		}
		try {
			switch (kind) {
				case "date":
					if (v instanceof Date) {
						return v;
					}
					String s = String.valueOf(v);
					return s.isEmpty() ? null : new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
				case "integer":
					return v instanceof Integer ? v : Integer.valueOf(String.valueOf(v));
				case "long":
					return v instanceof Long ? v : Long.valueOf(String.valueOf(v));
				case "decimal":
				case "amount":
					return new java.math.BigDecimal(String.valueOf(v));
				case "boolean":
					return v instanceof Boolean ? v : "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v));
				default:
					return v instanceof String ? v : String.valueOf(v);
			}
		} catch (ParseException | NumberFormatException e) {
			throw new IllegalArgumentException(kind + " value " + v, e);
		}
	}

	private static Map<String, Object> toRaw(DynamicObject obj) {
		Map<String, Object> raw = new LinkedHashMap<>();
		DynamicObjectType type = obj.getDynamicObjectType();
		for (Map.Entry<String, Object> e : obj.getValuesForStore().entrySet()) {
			Object v = e.getValue();
			if ("entry".equals(type.getKind(e.getKey()))) {
				List<Map<String, Object>> rows = new ArrayList<>();
				int seq = 1;
				for (DynamicObject row : (DynamicObjectCollection) v) {
					if (row.getLong("id") == 0L) {
						row.set("id", genLongId());
					}
					row.set("seq", seq++);
					rows.add(toRaw(row));
				}
				v = rows;
			} else if (v instanceof DynamicObject) {
				v = ((DynamicObject) v).getPkValue();
			}
			raw.put(e.getKey(), v);
		}
		return raw;
	}

	/** Begins a transaction of this thread: its writes are noted, row by row, as they were before. */
	public static void begin() {
		UNDO.get().push(new HashMap<>());
	}

	/** Ends this thread's innermost transaction; a rollback puts back the rows it wrote. */
	public static synchronized void end(boolean rollback) {
		Map<String, Map<Long, Map<String, Object>>> undo = UNDO.get().pop();
		if (rollback) {
			undo.forEach((entity, rows) -> rows.forEach((id, raw) -> {
				if (raw == null) {
					table(entity).remove(id);
				} else {
					table(entity).put(id, raw);
				}
			}));
		}
	}

	private static void remember(String entity, Long id) {
		Map<String, Map<Long, Map<String, Object>>> undo = UNDO.get().peek();
		Map<Long, Map<String, Object>> rows = undo == null ? null : undo.computeIfAbsent(entity, k -> new HashMap<>());
		if (rows != null && !rows.containsKey(id)) {
			rows.put(id, table(entity).get(id));
		}
	}

	/** All raw rows of an entity, for GET /data. */
	public static synchronized List<Map<String, Object>> rows(String entity) {
		return new ArrayList<>(table(entity).values());
	}
}
