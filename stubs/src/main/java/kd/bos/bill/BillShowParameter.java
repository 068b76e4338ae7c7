// Stand-in for the host platform: the show parameter of a bill form; the form opens the row of its pk.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
	private Object pkId;

	public Object getPkId() {
		return pkId;
	}

	public void setPkId(Object pkId) {
		this.pkId = pkId;
	}

	/** The bill's status on opening (VIEW: opened for viewing). */
	public void setBillStatus(BillOperationStatus billStatus) {
		setStatus(billStatus == BillOperationStatus.VIEW ? OperationStatus.VIEW : OperationStatus.EDIT);
	}
}
