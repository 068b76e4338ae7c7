// Stand-in for the host platform's form runtime (CloseCallBack).
package kd.bos.form;

/** Which plugin of the parent hears that a child form closed, and under which action id. */
public class CloseCallBack {
	private final Object plugin;
	private final String actionId;

	public CloseCallBack(Object plugin, String actionId) {
		this.plugin = plugin;
		this.actionId = actionId;
	}

	public Object getPlugin() {
		return plugin;
	}

	public String getActionId() {
		return actionId;
	}
}
