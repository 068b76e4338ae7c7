// Stand-in for the host platform's form runtime (IFormView).
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
	String getPageId();

	String getEntityId();

	IDataModel getModel();

	FormShowParameter getFormShowParameter();

	<T> T getService(Class<T> cls);

	<T extends Control> T getControl(String key);

	IPageCache getPageCache();

	IFormView getParentView();

	void setEnable(Boolean enable, String... keys);

	void setVisible(Boolean visible, String... keys);

	void showMessage(String msg);

	void showMessage(String msg, String detail, MessageTypes type);

	void showTipNotification(String msg);

	void showErrorNotification(String msg);

	void showSuccessNotification(String msg);

	void showTipNotification(String msg, int duration);

	void showSuccessNotification(String msg, int duration);

	void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);

	void showForm(FormShowParameter parameter);

	void showUpload(kd.bos.upload.UploadOption option, String key);

	void openUrl(String url);

	kd.bos.entity.operate.result.OperationResult invokeOperation(String operateKey);

	void updateView();

	void updateView(String key);

	void returnDataToParent(Object data);

	void close();

	void sendFormAction(IFormView view);
}
