// Stand-in for the host platform's view base: a form view with the status its page was opened in.
package kd.bos.mvc.base;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;

public abstract class BaseView implements IFormView {

	public OperationStatus getStatus() {
		return getFormShowParameter().getStatus();
	}
}
