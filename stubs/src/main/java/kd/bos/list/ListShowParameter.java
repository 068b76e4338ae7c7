// Stand-in for the host platform: what a list form (bos_list) is opened with; the entity in billFormId.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
	private boolean showApproved = true;
	private final ListFilterParameter listFilterParameter = new ListFilterParameter();
	private final ListFilterParameter treeFilterParameter = new ListFilterParameter();

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}

	public ListFilterParameter getTreeFilterParameter() {
		return treeFilterParameter;
	}

	public String getBillFormId() {
		return getCustomParam("billFormId");
	}

	public void setBillFormId(String billFormId) {
		setCustomParam("billFormId", billFormId);
	}

	/** Whether the list shows approved rows only (the stand-in's rows have no approval state). */
	public void setShowApproved(boolean showApproved) {
		this.showApproved = showApproved;
	}
}
