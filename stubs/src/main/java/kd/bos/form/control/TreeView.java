// Stand-in for the host platform: a tree view control. Its nodes and focused node are in the page state; the act
// treeNodeClick focuses a node and tells the listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.mvc.form.FormView;

public class TreeView extends Control {
	private final List<TreeNode> nodes = new ArrayList<>();
	private final List<TreeNodeClickListener> listeners = new ArrayList<>();
	private final TreeState state = new TreeState();

	/** The focused node: id, parentid, isParent, text (empty when none). */
	public static class TreeState {
		private final Map<String, Object> focusNode = new LinkedHashMap<>();

		public Map<String, Object> getFocusNode() {
			return focusNode;
		}

		public String getFocusNodeId() {
			return (String) focusNode.get("id");
		}
	}

	public TreeState getTreeState() {
		return state;
	}

	public void addTreeNodeClickListener(TreeNodeClickListener listener) {
		listeners.add(listener);
	}

	public void deleteAllNodes() {
		nodes.clear();
		show();
	}

	public void addNode(TreeNode node) {
		nodes.add(node);
		show();
	}

	public void setRootVisible(boolean visible) {
		((FormView) view).controlState(key).put("rootVisible", visible);
	}

	public void expand(String nodeId) {
		((FormView) view).controlState(key).put("expanded", nodeId);
	}

	public void setDraggable(boolean draggable) {
		// the stand-in client does not drag nodes
	}

	public void setDroppable(boolean droppable) {
		// the stand-in client does not drop nodes
	}

	public void focusNode(TreeNode node) {
		Map<String, Object> focus = state.focusNode;
		focus.clear();
		focus.put("id", node.getId());
		focus.put("parentid", node.getParentid());
		focus.put("isParent", node.getChildren() != null && !node.getChildren().isEmpty());
		focus.put("text", node.getText());
		((FormView) view).controlState(key).put("focus", focus);
	}

	/** The node of that id (and parent id, when given), or null. */
	public TreeNode find(String id, String parentId) {
		return find(nodes, id, parentId);
	}

	private static TreeNode find(List<TreeNode> list, String id, String parentId) {
		for (TreeNode node : list == null ? new ArrayList<TreeNode>() : list) {
			if (node.getId().equals(id) && (parentId == null || parentId.equals(node.getParentid()))) {
				return node;
			}
			TreeNode found = find(node.getChildren(), id, parentId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The user clicks a node: it gets the focus and the listeners hear it. */
	public void click(String id, String parentId) {
		TreeNode node = find(id, parentId);
		if (node == null) {
			throw new IllegalArgumentException("no tree node " + id + " in " + key);
		}
		focusNode(node);
		for (TreeNodeClickListener l : new ArrayList<>(listeners)) {
			l.treeNodeClick(new TreeNodeEvent(this, id));
		}
	}

	private void show() {
		((FormView) view).controlState(key).put("nodes", nodes);
	}
}
