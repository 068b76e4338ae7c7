// Stand-in for the host platform: hears clicks on a tree view's nodes.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
	void treeNodeClick(TreeNodeEvent evt);
}
