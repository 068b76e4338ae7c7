// Stand-in for the host platform's list view: the bos_list form over the rows of an entity (billFormId).
package kd.bos.mvc.list;

import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Metadata;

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

	/** The entity's list controls (its "listControls"), else those of bos_list. */
	@Override
	@SuppressWarnings("unchecked")
	protected Map<String, Object> controlMeta(String key) {
		Map<String, Object> own = (Map<String, Object>) Metadata.get(getBillFormId()).get("listControls");
		return own != null && own.containsKey(key) ? (Map<String, Object>) own.get(key) : super.controlMeta(key);
	}
}
