// Stand-in for the host platform's form runtime (FormOperate).
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;

/** The operation that a button or toolbar item runs (save, delete, refresh, new, close, ...). */
public class FormOperate {
	private final String operateKey;
	private final IFormView view;

	public FormOperate(String operateKey, IFormView view) {
		this.operateKey = operateKey;
		this.view = view;
	}

	/** The options: variable specialdataperm_currentappid is the app the page was opened in. */
	public OperateOption getOption() {
		OperateOption option = OperateOption.create();
		if (view.getFormShowParameter().getAppId() != null) {
			option.setVariableValue("specialdataperm_currentappid", view.getFormShowParameter().getAppId());
		}
		return option;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public IFormView getView() {
		return view;
	}

	public String getEntityId() {
		return view.getEntityId();
	}

	/** The permission item that the metadata's operation names, or null. */
	public String getPermissionItemId() {
		return null;
	}

	public LocaleString getOperateName() {
		return new LocaleString(operateKey);
	}
}
