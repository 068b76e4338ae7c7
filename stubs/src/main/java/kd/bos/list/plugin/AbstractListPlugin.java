// Stand-in for the host platform's list plugin base.
package kd.bos.list.plugin;

import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {

	/** A hyperlink clicked on a list row; cancel stops the host's own action. */
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
	}
}
