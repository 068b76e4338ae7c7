// Stand-in for the host platform's list data provider: the rows of a bill list's entity meeting its filters, in its
// order; an entity with an entry gives a row per entry row, its fields named "<entry>.<field>".
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class ListDataProvider {
	private String entityId;
	private List<QFilter> filters = new ArrayList<>();
	private String orderBy;

	/** The host names the list's entity before it asks for rows. */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setQFilters(List<QFilter> filters) {
		this.filters = filters;
	}

	public void setOrderByExpr(String orderBy) {
		this.orderBy = orderBy;
	}

	public DynamicObjectCollection getData(int start, int limit) {
		DynamicObjectType type = Metadata.type(entityId);
		String entry = type.getFields().entrySet().stream().filter(f -> "entry".equals(f.getValue())).map(Map.Entry::getKey)
				.findFirst().orElse(null);
		DynamicObjectType rowType = new DynamicObjectType(entityId);
		type.getFields().forEach((f, kind) -> {
			if (!"entry".equals(kind)) {
				rowType.addField(f, kind);
			}
		});
		if (entry != null) {
			type.getEntryType(entry).getFields().forEach((f, kind) -> rowType.addField(entry + "." + f, kind));
		}
		List<DynamicObject> rows = new ArrayList<>();
		for (DynamicObject head : Store.query(entityId, new ArrayList<>(), null)) {
			List<DynamicObject> entryRows = entry == null ? java.util.Collections.singletonList(null) : head.getDynamicObjectCollection(entry);
			for (DynamicObject entryRow : entryRows) {
				DynamicObject row = new DynamicObject(rowType);
				rowType.getFields().forEach((f, kind) -> row.getValuesForStore().put(f,
						f.startsWith(entry + ".") ? entryRow.get(f.substring(entry.length() + 1)) : head.get(f)));
				if (filters.stream().allMatch(q -> q == null || q.test(row))) {
					rows.add(row);
				}
			}
		}
		if (orderBy != null) {
			rows = Store.sort(rows, orderBy);
		}
		DynamicObjectCollection page = new DynamicObjectCollection(rowType, null);
		page.addAll(rows.subList(Math.min(start, rows.size()), (int) Math.min(rows.size(), (long) start + limit)));
		return page;
	}
}
