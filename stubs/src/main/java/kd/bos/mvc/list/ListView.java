// Stand-in for the host platform's list view: the bos_list form over the rows of an entity (billFormId).
// When the entity's metadata names a tree ({entity, field}), the list has a tree view "treeview": a root (parentid "",
// the tree entity's id) and a node per row of the tree entity under its parent; the rows are those of the focused
// node (all under the root), in the bill list's order.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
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
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.New;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Forms;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class ListView extends FormView {
	private static final String TREE = "treeview";
	private final TreeListModel treeModel = new TreeListModel();

	public ListView(FormShowParameter showParameter) {
		super(showParameter);
	}

	public String getBillFormId() {
		return (String) showParameter.getCustomParam("billFormId");
	}

	public TreeListModel getTreeModel() {
		return treeModel;
	}

	@Override
	protected List<String> pluginClasses() {
		return Metadata.list(getBillFormId(), "listPlugins");
	}

	/** Opens the list; then the host sets up its filter container with the entity's filter columns, and its tree. */
	@Override
	public void open(FormView parent, Object pkId) {
		super.open(parent, pkId);
		List<String> columns = Metadata.list(getBillFormId(), "filterColumns");
		if (!columns.isEmpty()) {
			((FilterContainer) getControl("filtercontainerap")).init(columns);
		}
		loadTree();
	}

	/** The list's standard operations: new (below); enable and disable set the selected rows' "enable" to "1" or "0"; delete removes them. */
	@Override
	protected OperationResult doOperation(String operateKey) {
		if (operateKey.equals("new")) {
			return newBill();
		}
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

	/** The entity's list controls (its "listControls"), else those of bos_list; a tree list has its tree view. */
	@Override
	@SuppressWarnings("unchecked")
	protected Map<String, Object> controlMeta(String key) {
		if (TREE.equals(key) && tree() != null) {
			return Map.of("type", TreeView.class.getName());
		}
		Map<String, Object> own = (Map<String, Object>) Metadata.get(getBillFormId()).get("listControls");
		return own != null && own.containsKey(key) ? (Map<String, Object>) own.get(key) : super.controlMeta(key);
	}

	/** The tree of the list's entity: {entity, field}, or null. */
	@SuppressWarnings("unchecked")
	private Map<String, String> tree() {
		return (Map<String, String>) Metadata.get(getBillFormId()).get("tree");
	}

	/** A tree list's tree: refreshNode tells the plugins, the nodes follow the tree model's order, the root is focused. */
	private void loadTree() {
		if (tree() == null || closed) {
			return;
		}
		TreeView treeView = getControl(TREE);
		for (Object plugin : plugins) {
			if (plugin instanceof AbstractTreeListPlugin) {
				((AbstractTreeListPlugin) plugin).refreshNode(new RefreshNodeEvent(treeView));
				treeView.addTreeNodeClickListener((AbstractTreeListPlugin) plugin);
			}
		}
		String entity = tree().get("entity");
		TreeNode root = new TreeNode("", entity, (String) Metadata.get(entity).get("name"));
		Map<String, TreeNode> nodes = new LinkedHashMap<>();
		List<DynamicObject> rows = Store.query(entity, new ArrayList<>(), (String) treeModel.getQueryParas().getOrDefault("order", "number asc"));
		for (DynamicObject row : rows) {
			nodes.put(row.getString("id"), new TreeNode(null, row.getString("id"), row.getString("name")));
		}
		for (DynamicObject row : rows) {
			DynamicObject up = row.getDynamicObject("parent");
			TreeNode parentNode = up == null ? null : nodes.get(String.valueOf(up.getPkValue()));
			TreeNode node = nodes.get(row.getString("id"));
			node.setParentid(parentNode == null ? root.getId() : parentNode.getId());
			TreeNode holder = parentNode == null ? root : parentNode;
			if (holder.getChildren() == null) {
				holder.setChildren(new ArrayList<>());
			}
			holder.getChildren().add(node);
		}
		treeView.addNode(root);
		treeView.focusNode(root);
	}

	/** The rows shown: the entity's rows, of the focused tree node and in the bill list's order for a tree list. */
	public List<Map<String, Object>> rows() {
		if (tree() == null) {
			return Store.rows(getBillFormId());
		}
		List<QFilter> filters = new ArrayList<>();
		Object focus = ((TreeView) getControl(TREE)).getTreeState().getFocusNode().get("parentid");
		if (!"".equals(focus)) {
			filters.add(new QFilter(tree().get("field"), "=", ((TreeView) getControl(TREE)).getTreeState().getFocusNodeId()));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (DynamicObject row : Store.query(getBillFormId(), filters, ((BillList) getControl("billlistap")).getOrderBy())) {
			rows.add(Forms.values(row));
		}
		return rows;
	}

	/** A new bill or tree row opened from a tree list takes the focused node (none for the root). */
	public void presetTreeField(FormView child) {
		if (tree() == null) {
			return;
		}
		Map<String, Object> focus = ((TreeView) getControl(TREE)).getTreeState().getFocusNode();
		String field = child.getEntityId().equals(getBillFormId()) ? tree().get("field")
				: child.getEntityId().equals(tree().get("entity")) ? "parent" : null;
		if (field != null && !"".equals(focus.get("parentid"))) {
			child.getModel().beginInit();
			child.getModel().setValue(field, Long.valueOf((String) focus.get("id")));
			child.getModel().endInit();
		}
	}

	@Override
	protected FormOperate newOperate(String operateKey) {
		return "new".equals(operateKey) ? new New(operateKey, this) : super.newOperate(operateKey);
	}

	/** "new" opens the bill's form for a new row. */
	private OperationResult newBill() {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(getBillFormId());
		parameter.setStatus(OperationStatus.ADDNEW);
		showForm(parameter);
		return new OperationResult();
	}

	/** Button btnnew of a tree list opens the tree entity's form for a new node under the focused one. */
	@Override
	public void click(String key) {
		if (!"btnnew".equals(key) || tree() == null) {
			super.click(key);
			return;
		}
		Control control = getControl(key);
		BeforeClickEvent before = new BeforeClickEvent(control);
		for (ClickListener l : control.getClickListeners()) {
			l.beforeClick(before);
		}
		if (before.isCancel()) {
			return;
		}
		BaseShowParameter parameter = new BaseShowParameter();
		parameter.setFormId(tree().get("entity"));
		parameter.setStatus(OperationStatus.ADDNEW);
		showForm(parameter);
		for (ClickListener l : control.getClickListeners()) {
			l.click(new EventObject(control));
		}
	}
}
