// Stand-in for the host platform: the bill-list control of a list form.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.BeforeBindDataEvent;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.list.events.CreateListDataProviderEvent;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.mvc.list.ListDataProvider;

public class BillList extends Control {
	private FilterParameter queryFilterParameter;
	private String orderBy;
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
	private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
	private ListSelectedRow currentRow;
	private final List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();
	private final List<CreateListDataProviderListener> providerListeners = new ArrayList<>();
	private DynamicObjectCollection rows;

	/** The rows the user selected (form act selectRows). */
	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}

	/** The current row (the one whose hyperlink was clicked), else the row selected last, or null. */
	public ListSelectedRow getCurrentSelectedRowInfo() {
		return currentRow != null ? currentRow : selectedRows.isEmpty() ? null : selectedRows.get(selectedRows.size() - 1);
	}

	public void setCurrentSelectedRowInfo(ListSelectedRow currentRow) {
		this.currentRow = currentRow;
	}

	public void addHyperClickListener(HyperLinkClickListener listener) {
		hyperClickListeners.add(listener);
	}

	public List<HyperLinkClickListener> getHyperClickListeners() {
		return hyperClickListeners;
	}

	public void addBeforeBindDataListener(BeforeBindDataListener listener) {
		beforeBindDataListeners.add(listener);
	}

	public void addCreateListDataProviderListener(CreateListDataProviderListener listener) {
		providerListeners.add(listener);
	}

	/** Binds the rows of the entity (a list in a form): its listeners may set the provider that fetches them. */
	public void bindData(String entityId) {
		beforeBindDataListeners.forEach(l -> l.beforeBindData(new BeforeBindDataEvent(this)));
		CreateListDataProviderEvent e = new CreateListDataProviderEvent();
		e.setListDataProvider(new ListDataProvider());
		providerListeners.forEach(l -> l.createListDataProvider(e));
		e.getListDataProvider().setEntityId(entityId);
		rows = e.getListDataProvider().getData(0, Integer.MAX_VALUE);
	}

	/** The rows bound last, or null. */
	public DynamicObjectCollection getRows() {
		return rows;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
		this.queryFilterParameter = queryFilterParameter;
	}

	public void clearSelection() {
		selectedRows.clear();
		currentRow = null;
	}

	public void refresh() {
		// the page's state (with the list's rows) is answered whole after each act
	}
}
