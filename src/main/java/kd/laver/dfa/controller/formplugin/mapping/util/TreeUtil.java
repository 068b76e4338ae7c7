/*
 * Builds a tree in place by attaching under a root every node from a flat list whose parent id
 * equals that root's id. It recurses into each attached node and marks every node it visits as
 * closed.
 */
package kd.laver.dfa.controller.formplugin.mapping.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.util.CollectionUtils;

public class TreeUtil {
    private TreeUtil(){
        throw new  IllegalStateException("Utility class");
    }

    //   tree所有节点的加载
    public static TreeNode loadChildNode(TreeNode root, List<TreeNode> list,String parentId) {
        list.stream().forEach(bean -> {
            bean.setIsOpened(false);
            if (Objects.equals(root.getId(), bean.getParentid())) {
                if (CollectionUtils.isEmpty(root.getChildren())) {
                    root.setChildren(new ArrayList<>(16));
                }
                // Each child is expanded against the whole list before it is added, so deeper
                // levels fill depth first; the children list is created on the first match.
                root.getChildren().add(loadChildNode(bean, list,parentId));
            }
        });
        return root;
    }
}
