// Stand-in for the host platform's query filter: a condition tree evaluated against stored rows.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String property;
	private final String cp;
	private final Object value;
	private final List<Object[]> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp.trim().toLowerCase();
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		nests.add(new Object[]{"and", filter});
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter or(QFilter filter) {
		nests.add(new Object[]{"or", filter});
		return this;
	}

	public QFilter or(String property, String cp, Object value) {
		return or(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[]{this};
	}

	/** Whether a row meets this filter and those joined to it, in order. */
	public boolean test(DynamicObject row) {
		boolean result = testSelf(row);
		for (Object[] nest : nests) {
			boolean other = ((QFilter) nest[1]).test(row);
			result = "and".equals(nest[0]) ? result && other : result || other;
		}
		return result;
	}

	private boolean testSelf(DynamicObject row) {
		List<Object> found = new ArrayList<>();
		collect(row, property, found);
		boolean negative = cp.startsWith("not") || cp.equals("!=") || cp.equals("<>");
		for (Object v : found) {
			if (compareOne(v)) {
				if (!negative) {
					return true;
				}
			} else if (negative) {
				return false;
			}
		}
		return negative || found.isEmpty() && compareOne(null);
	}

	private static void collect(Object node, String path, List<Object> out) {
		if (node instanceof Collection) {
			for (Object item : (Collection<?>) node) {
				collect(item, path, out);
			}
			return;
		}
		if (!(node instanceof DynamicObject)) {
			return;
		}
		DynamicObject obj = (DynamicObject) node;
		if (path.startsWith(obj.getDataEntityType().getName() + ".")) {
			path = path.substring(obj.getDataEntityType().getName().length() + 1);
		}
		if (obj.containsProperty(path)) {
			Object v = obj.get(path);
			// an unset basedata reference is stored as id 0
			boolean unsetRef = v == null && obj.getDynamicObjectType().getRefEntity(path) != null;
			out.add(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : unsetRef ? 0L : v);
			return;
		}
		int dot = path.indexOf('.');
		if (dot > 0) {
			collect(obj.get(path.substring(0, dot)), path.substring(dot + 1), out);
		}
	}

	private boolean compareOne(Object v) {
		switch (cp) {
			case "=":
			case "!=":
			case "<>":
				return cp.equals("=") == QFilter.same(v, value);
			case "in":
			case "not in":
				return cp.equals("in") == values().stream().anyMatch(x -> QFilter.same(v, x));
			case "like":
			case "not like":
				// The value becomes a Java regular expression, so any regex characters it holds
				// besides % and _, such as . or *, act as regex syntax in this stub, unlike an SQL
				// LIKE, where they match themselves.
				String pattern = String.valueOf(value).replace("%", ".*").replace("_", ".");
				return cp.equals("like") == (v != null && String.valueOf(v).matches("(?s)" + pattern));
			case "is null":
			case "is not null":
				boolean empty = v == null || "".equals(v) || Long.valueOf(0).equals(v);
				return cp.equals("is null") == empty;
			default:
				if (v == null || value == null) {
					return false;
				}
				int c = compare(v, value);
				return cp.equals(">") ? c > 0 : cp.equals(">=") ? c >= 0 : cp.equals("<") ? c < 0 : c <= 0;
		}
	}

	private List<Object> values() {
		if (value instanceof Collection) {
			return new ArrayList<>((Collection<?>) value);
		}
		if (value instanceof Object[]) {
			return Arrays.asList((Object[]) value);
		}
		if (value != null && value.getClass().isArray()) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
				list.add(java.lang.reflect.Array.get(value, i));
			}
			return list;
		}
		return Arrays.asList(value);
	}

	private static BigDecimal number(Object o) {
		if (o instanceof Number) {
			return new BigDecimal(o.toString());
		}
		if (o instanceof Boolean) {
			return (Boolean) o ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		try {
			return o == null ? null : new BigDecimal(o.toString().trim());
		} catch (NumberFormatException e) {
			return "true".equals(o) ? BigDecimal.ONE : "false".equals(o) ? BigDecimal.ZERO : null;
		}
	}

	/** Equality as the database sees it: numbers, booleans and their text forms compare by value. */
	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean) {
			BigDecimal x = number(a);
			BigDecimal y = number(b);
			if (x != null && y != null) {
				return x.compareTo(y) == 0;
			}
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).getTime() == ((Date) b).getTime();
		}
		return a.toString().equals(b.toString());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int compare(Object a, Object b) {
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}
}
