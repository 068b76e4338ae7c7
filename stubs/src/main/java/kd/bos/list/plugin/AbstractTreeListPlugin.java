// Stand-in for the host platform's tree list plugin base (a list with a tree of groups beside it): a list plugin that also hears its tree.
package kd.bos.list.plugin;

import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListModel;

public class AbstractTreeListPlugin extends AbstractListPlugin implements TreeNodeClickListener {

	public TreeListModel getTreeModel() {
		return ((ListView) getView()).getTreeModel();
	}

	@Override
	public void treeNodeClick(TreeNodeEvent evt) {
	}

	public void refreshNode(RefreshNodeEvent e) {
	}

	public void setFilter(SetFilterEvent e) {
	}

	public void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent args) {
	}
}
