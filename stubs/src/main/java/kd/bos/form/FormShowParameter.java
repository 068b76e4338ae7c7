// Stand-in for the host platform's form runtime (FormShowParameter).
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a form is opened with: its id, custom parameters, how it is shown and who hears its closing. */
public class FormShowParameter {
	private String formId;
	private String appId;
	private String pageId;
	private String parentPageId;
	private String caption;
	private final Map<String, Object> customParams = new LinkedHashMap<>();
	private final OpenStyle openStyle = new OpenStyle();
	private CloseCallBack closeCallBack;
	private kd.bos.bill.OperationStatus status;
	private boolean showTitle = true;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}

	/** The form id of the page this one was opened from, or null. */
	public String getParentFormId() {
		return parentPageId == null ? null : kd.bos.standin.Forms.page(parentPageId).getEntityId();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@SuppressWarnings("unchecked")
	public <T> T getCustomParam(String key) {
		return (T) customParams.get(key);
	}

	public void setCustomParam(String key, Object value) {
		customParams.put(key, value);
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public void setCustomParams(Map<String, Object> params) {
		customParams.putAll(params);
	}

	/** The form's configuration; its caption is the form's name in the metadata. */
	public FormConfig getFormConfig() {
		String name = formId == null ? null : (String) kd.bos.standin.Metadata.get(formId).get("name");
		return new FormConfig(new kd.bos.dataentity.entity.LocaleString(name));
	}

	public OpenStyle getOpenStyle() {
		return openStyle;
	}

	public kd.bos.bill.OperationStatus getStatus() {
		return status;
	}

	public void setStatus(kd.bos.bill.OperationStatus status) {
		this.status = status;
	}

	public CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public void setCloseCallBack(CloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}
}
