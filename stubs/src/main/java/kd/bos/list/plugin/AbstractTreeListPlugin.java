// Stand-in for the host platform's tree list plugin base (a list with a tree of groups beside it).
package kd.bos.list.plugin;

public class AbstractTreeListPlugin extends AbstractListPlugin {
}
