// Stand-in for the host platform: the "new" operation of a list, which opens its bill form for a new row.
package kd.bos.form.operate;

import kd.bos.mvc.list.ListView;

public class New extends FormOperate {

	public New(String operateKey, ListView view) {
		super(operateKey, view);
	}

	public String getViewBillFormId() {
		return ((ListView) getView()).getBillFormId();
	}

	public String getType() {
		return getOperateKey();
	}
}
