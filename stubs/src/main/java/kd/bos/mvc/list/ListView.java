// Stand-in for the host platform's list view: the bos_list form over the rows of an entity (billFormId).
package kd.bos.mvc.list;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class ListView extends FormView {

	public ListView(FormShowParameter showParameter) {
		super(showParameter);
	}

	public String getBillFormId() {
		return (String) showParameter.getCustomParam("billFormId");
	}

	@Override
	protected List<String> pluginClasses() {
		return Metadata.list(getBillFormId(), "listPlugins");
	}

	/** Opens the list; then the host sets up its filter container with the entity's filter columns. */
	@Override
	public void open(FormView parent, Object pkId) {
		super.open(parent, pkId);
		List<String> columns = Metadata.list(getBillFormId(), "filterColumns");
		if (!columns.isEmpty()) {
			((FilterContainer) getControl("filtercontainerap")).init(columns);
		}
	}

	/** The list's standard operations enable and disable set the selected rows' "enable" to "1" or "0"; delete removes them. */
	@Override
	protected OperationResult doOperation(String operateKey) {
		if (!operateKey.equals("enable") && !operateKey.equals("disable") && !operateKey.equals("delete")) {
			return super.doOperation(operateKey);
		}
		OperationResult result = new OperationResult();
		for (ListSelectedRow row : ((BillList) getControl("billlistap")).getSelectedRows()) {
			if (operateKey.equals("delete")) {
				Store.delete(getBillFormId(), row.getPrimaryKeyValue());
				result.getSuccessPkIds().add(row.getPrimaryKeyValue());
				continue;
			}
			DynamicObject obj = Store.loadOne(getBillFormId(), row.getPrimaryKeyValue());
			obj.set("enable", operateKey.equals("enable") ? "1" : "0");
			Store.save(obj);
			result.getSuccessPkIds().add(obj.getPkValue());
		}
		return result;
	}

	/** A hyperlink clicked on a list row: the list plugins hear it, with the row. */
	@Override
	public void hyperLinkClick(String key, String fieldName, Object pk) {
		HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(getControl(key), fieldName, new ListSelectedRow(pk)));
		fire(p -> ((AbstractListPlugin) p).billListHyperLinkClick(args));
	}

	/** A list's toolbar clicks reach its list plugins without their registering, once each. */
	@Override
	public void itemClick(String toolbarKey, String itemKey) {
		kd.bos.form.control.Toolbar toolbar = getControl(toolbarKey);
		plugins.forEach(toolbar::addItemClickListener);
		super.itemClick(toolbarKey, itemKey);
	}

	/** The entity's list controls (its "listControls"), else those of bos_list. */
	@Override
	@SuppressWarnings("unchecked")
	protected Map<String, Object> controlMeta(String key) {
		Map<String, Object> own = (Map<String, Object>) Metadata.get(getBillFormId()).get("listControls");
		return own != null && own.containsKey(key) ? (Map<String, Object>) own.get(key) : super.controlMeta(key);
	}
}
