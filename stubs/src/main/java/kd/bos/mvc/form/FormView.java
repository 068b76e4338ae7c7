// Stand-in for the host platform's form view: runs a form's plugins and records what the page shows.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.standin.DataModel;
import kd.bos.standin.Forms;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;
import kd.bos.upload.UploadOption;
import kd.bos.mvc.base.BaseView;
import kd.bos.bill.OperationStatus;

public class FormView extends BaseView {
	protected final FormShowParameter showParameter;
	protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
	protected DataModel model;
	protected FormView parent;
	private final Map<String, Control> controls = new LinkedHashMap<>();
	private final Map<String, String> pageCache = new LinkedHashMap<>();
	private final Map<String, ConfirmCallBackListener> confirms = new LinkedHashMap<>();

	/** What the page shows: messages, client actions, control states, child pages, closing. */
	public final List<Map<String, Object>> messages = new ArrayList<>();
	public final List<Map<String, Object>> clientActions = new ArrayList<>();
	public final Map<String, Map<String, Object>> controlStates = new LinkedHashMap<>();
	public final List<String> children = new ArrayList<>();
	public boolean closed;
	public Object returnData;

	public FormView() {
		this(new FormShowParameter());
	}

	public FormView(FormShowParameter showParameter) {
		this.showParameter = showParameter;
	}

	/** The host's open sequence: plugins, listeners, new or loaded data, binding. */
	public void open(FormView parent, Object pkId) {
		this.parent = parent;
		String formId = showParameter.getFormId();
		if (showParameter.getStatus() == null) {
			showParameter.setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
		}
		model = new DataModel(this, Metadata.type(formId));
		for (String cls : pluginClasses()) {
			plugins.add(Forms.newPlugin(cls));
		}
		PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(showParameter);
		fire(p -> p.preOpenForm(preOpen));
		if (preOpen.isCancel()) {
			closed = true;
			return;
		}
		plugins.forEach(p -> p.setView(this));
		plugins.forEach(AbstractFormPlugin::initialize);
		fire(p -> p.registerListener(new EventObject(this)));
		if (pkId != null) {
			DynamicObject row = Store.loadOne(formId, pkId);
			if (row == null) {
				throw new IllegalArgumentException("no " + formId + " row " + pkId);
			}
			model.setDataEntity(row);
			fire(p -> p.afterLoadData(new EventObject(this)));
		} else {
			fire(p -> p.createNewData(new BizDataEventArgs(this)));
			fire(p -> p.afterCreateNewData(new EventObject(this)));
			if (parent instanceof kd.bos.mvc.list.ListView) {
				((kd.bos.mvc.list.ListView) parent).presetTreeField(this);
			}
		}
		fire(p -> p.beforeBindData(new EventObject(this)));
		bindLists(null);
		fire(p -> p.afterBindData(new EventObject(this)));
	}

	/** The plugin classes the metadata names for this form. */
	protected List<String> pluginClasses() {
		return Metadata.list(showParameter.getFormId(), "plugins");
	}

	/** The metadata of a control of this form, or null. */
	protected Map<String, Object> controlMeta(String key) {
		return showParameter.getFormId() == null ? null : Metadata.control(showParameter.getFormId(), key);
	}

	protected void fire(Consumer<AbstractFormPlugin> event) {
		for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
			event.accept(plugin);
		}
	}

	public List<AbstractFormPlugin> getPlugins() {
		return plugins;
	}

	public void firePropertyChanged(PropertyChangedArgs e) {
		fire(p -> p.propertyChanged(e));
	}

	/** A click on a button: beforeClick, its bound operation, click. */
	public void click(String key) {
		Control control = getControl(key);
		BeforeClickEvent before = new BeforeClickEvent(control);
		for (ClickListener l : control.getClickListeners()) {
			l.beforeClick(before);
		}
		if (before.isCancel()) {
			return;
		}
		Map<String, Object> meta = controlMeta(key);
		if (meta != null && meta.get("operation") != null) {
			invokeOperation((String) meta.get("operation"));
		}
		for (ClickListener l : control.getClickListeners()) {
			l.click(new EventObject(control));
		}
	}

	/** A click on a toolbar item: beforeItemClick, itemClick, the item's bound operation. */
	@SuppressWarnings("unchecked")
	public void itemClick(String toolbarKey, String itemKey) {
		Toolbar toolbar = getControl(toolbarKey);
		Map<String, Object> meta = controlMeta(toolbarKey);
		Map<String, String> items = meta == null ? null : (Map<String, String>) meta.get("items");
		String operation = items == null ? null : items.get(itemKey);
		BeforeItemClickEvent before = new BeforeItemClickEvent(toolbar, itemKey, operation);
		for (ItemClickListener l : toolbar.getItemClickListeners()) {
			l.beforeItemClick(before);
		}
		if (before.isCancel()) {
			return;
		}
		for (ItemClickListener l : toolbar.getItemClickListeners()) {
			l.itemClick(new ItemClickEvent(toolbar, itemKey, operation));
		}
		if (operation != null) {
			invokeOperation(operation);
		}
	}

	/** A hyperlink clicked on a row of a bill list in the form: the row becomes current, the list's listeners hear it. */
	public void hyperLinkClick(String key, String fieldName, Object pk) {
		hyperLinkClick(key, fieldName, new ListSelectedRow(pk));
	}

	/** A hyperlink clicked on a row of an entry grid: the row becomes the entry's current row, the grid's listeners hear it. */
	public void entryHyperLinkClick(String key, String fieldName, int row) {
		EntryGrid grid = getControl(key);
		model.setEntryCurrentRowIndex(key, row);
		for (HyperLinkClickListener l : grid.getHyperClickListeners()) {
			l.hyperLinkClick(new HyperLinkClickEvent(grid, fieldName));
		}
	}

	public void hyperLinkClick(String key, String fieldName, ListSelectedRow row) {
		BillList list = getControl(key);
		list.setCurrentSelectedRowInfo(row);
		for (HyperLinkClickListener l : list.getHyperClickListeners()) {
			l.hyperLinkClick(new BillListHyperLinkClickEvent(list, fieldName, row));
		}
	}

	public void customEvent(String key, String eventName, String eventArgs) {
		fire(p -> p.customEvent(new CustomEventArgs(getControl(key), key, eventName, eventArgs)));
	}

	public void answerConfirm(String callBackId, MessageBoxResult result) {
		ConfirmCallBackListener listener = confirms.remove(callBackId);
		MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, callBackId, result);
		if (listener != null && listener.getPlugin() instanceof AbstractFormPlugin) {
			((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(e);
		} else {
			fire(p -> p.confirmCallBack(e));
		}
	}

	@Override
	public OperationResult invokeOperation(String operateKey) {
		FormOperate operate = newOperate(operateKey);
		BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
		fire(p -> p.beforeDoOperation(before));
		if (before.isCancel()) {
			return null;
		}
		OperationResult result = doOperation(operateKey);
		fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result)));
		return result;
	}

	protected FormOperate newOperate(String operateKey) {
		return new FormOperate(operateKey, this);
	}

	/** The host's standard operations; any other key only fires the events. */
	protected OperationResult doOperation(String operateKey) {
		OperationResult result = new OperationResult();
		DynamicObject data = model.getDataEntity();
		switch (operateKey) {
			case "save":
				List<String> errors = kd.bos.standin.Operations.validate(showParameter.getFormId(), operateKey, new DynamicObject[]{data});
				if (!errors.isEmpty()) {
					errors.forEach(this::showErrorNotification);
					result.setSuccess(false);
					break;
				}
				Store.save(data);
				result.getSuccessPkIds().add(data.getPkValue());
				showSuccessNotification("保存成功");
				break;
			case "delete":
				Store.delete(showParameter.getFormId(), data.getPkValue());
				result.getSuccessPkIds().add(data.getPkValue());
				showSuccessNotification("删除成功");
				break;
			case "new":
				model.createNewData();
				fire(p -> p.afterCreateNewData(new EventObject(this)));
				break;
			case "refresh":
				if (data.getLong("id") != 0L && Store.loadOne(showParameter.getFormId(), data.getPkValue()) != null) {
					model.setDataEntity(Store.loadOne(showParameter.getFormId(), data.getPkValue()));
				}
				break;
			case "close":
				close();
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	public String getPageId() {
		return showParameter.getPageId();
	}

	@Override
	public String getEntityId() {
		return showParameter.getFormId();
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return showParameter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> cls) {
		if (cls == IClientViewProxy.class) {
			return (T) new IClientViewProxy() {
				public void invokeControlMethod(String key, String methodName, Object... args) {
					action("invokeControlMethod", "key", key, "method", methodName, "args", args);
				}

				public void addAction(String actionName, Object param) {
					action(actionName, "param", param);
				}
			};
		}
		throw new UnsupportedOperationException(cls.getName());
	}

	/** The control of that key, of the type the metadata gives it (kd.bos.form.control.Control by default). */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		return (T) controls.computeIfAbsent(key, k -> {
			Map<String, Object> meta = controlMeta(k);
			String type = meta == null || meta.get("type") == null ? "kd.bos.form.control.Control" : (String) meta.get("type");
			try {
				Control control = (Control) Class.forName(type).getConstructor().newInstance();
				control.setKey(k);
				control.setView(this);
				return control;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("control type " + type, e);
			}
		});
	}

	@Override
	public IPageCache getPageCache() {
		return new IPageCache() {
			public String get(String key) {
				return pageCache.get(key);
			}

			public void put(String key, String value) {
				pageCache.put(key, value);
			}

			public void remove(String key) {
				pageCache.remove(key);
			}
		};
	}

	@Override
	public IFormView getParentView() {
		return parent;
	}

	/** The recorded state of a control (enabled, visible, and what the control itself records). */
	public Map<String, Object> controlState(String key) {
		return controlStates.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	@Override
	public void setEnable(Boolean enable, String... keys) {
		for (String key : keys) {
			controlState(key).put("enabled", enable);
		}
	}

	@Override
	public void setVisible(Boolean visible, String... keys) {
		for (String key : keys) {
			controlState(key).put("visible", visible);
		}
	}

	private void message(String kind, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("kind", kind);
		m.put("text", msg);
		messages.add(m);
	}

	@Override
	public void showMessage(String msg) {
		message("message", msg);
	}

	@Override
	public void showMessage(String msg, String detail, kd.bos.form.MessageTypes type) {
		// The MessageTypes argument is ignored here, so the recorded message keeps no type, while
		// the platform shows the message in that type's style.
		message("message", msg);
		messages.get(messages.size() - 1).put("detail", detail);
	}

	@Override
	public void showTipNotification(String msg) {
		message("tip", msg);
	}

	@Override
	public void showErrorNotification(String msg) {
		message("error", msg);
	}

	@Override
	public void showSuccessNotification(String msg) {
		message("success", msg);
	}

	@Override
	public void showTipNotification(String msg, int duration) {
		// The duration is dropped here, so the recorded tip has no display time, while the
		// platform keeps the tip on screen for that long.
		showTipNotification(msg);
	}

	@Override
	public void showSuccessNotification(String msg, int duration) {
		// As with tips, the duration is ignored here, unlike the platform, which shows the
		// notification for that time.
		showSuccessNotification(msg);
	}

	@Override
	public void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
		confirms.put(listener.getCallBackId(), listener);
		// The options and confirm types are ignored here, so only the text and callback id are
		// recorded, while the platform builds the box's buttons from them.
		action("confirm", "text", msg, "callBackId", listener.getCallBackId());
	}

	protected void action(String type, Object... pairs) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("type", type);
		for (int i = 0; i < pairs.length; i += 2) {
			a.put((String) pairs[i], pairs[i + 1]);
		}
		clientActions.add(a);
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		if (parameter.getAppId() == null) {
			parameter.setAppId(showParameter.getAppId());
		}
		FormView child = Forms.open(parameter, this, parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null);
		if (child != null) {
			children.add(child.getPageId());
		}
	}

	@Override
	public void showUpload(UploadOption option, String key) {
		action("showUpload", "key", key, "title", option.getTitle(), "suffix", option.getSuffix(), "multiple", option.isMultiple());
	}

	@Override
	public void openUrl(String url) {
		action("openUrl", "url", url);
	}

	@Override
	public void updateView() {
		// the page's state is answered whole after each act
	}

	@Override
	public void updateView(String key) {
		bindLists(key);
	}

	/** Binds the bill lists of the form that show an entity (their metadata's "entity"), or the one of that key. */
	@SuppressWarnings("unchecked")
	private void bindLists(String key) {
		Map<String, Object> metas = showParameter.getFormId() == null ? null
				: (Map<String, Object>) Metadata.get(showParameter.getFormId()).get("controls");
		if (metas == null) {
			return;
		}
		metas.forEach((k, meta) -> {
			String entity = (String) ((Map<String, Object>) meta).get("entity");
			if (entity != null && (key == null || key.equals(k)) && getControl(k) instanceof BillList) {
				((BillList) getControl(k)).bindData(entity);
			}
		});
	}

	/** The rows each bound bill list shows. */
	public Map<String, List<Map<String, Object>>> listRows() {
		Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();
		controls.forEach((k, c) -> {
			if (c instanceof BillList && ((BillList) c).getRows() != null) {
				List<Map<String, Object>> rows = new ArrayList<>();
				((BillList) c).getRows().forEach(r -> rows.add(Forms.values(r)));
				lists.put(k, rows);
			}
		});
		return lists;
	}

	@Override
	public void returnDataToParent(Object data) {
		this.returnData = data;
	}

	/** The other page's changes go to the client with this answer; here each page's state is read whole. */
	@Override
	public void sendFormAction(IFormView view) {
		// nothing to forward
	}

	/** Closes the page; the parent's closedCallBack hears it with the returned data. */
	@Override
	public void close() {
		if (closed) {
			return;
		}
		fire(p -> p.beforeClosed(new kd.bos.form.events.BeforeClosedEvent(this)));
		closed = true;
		if (parent != null && showParameter.getCloseCallBack() != null) {
			Object plugin = showParameter.getCloseCallBack().getPlugin();
			ClosedCallBackEvent e = new ClosedCallBackEvent(this, showParameter.getCloseCallBack().getActionId(), returnData);
			if (plugin instanceof AbstractFormPlugin) {
				((AbstractFormPlugin) plugin).closedCallBack(e);
			}
		}
	}
}
