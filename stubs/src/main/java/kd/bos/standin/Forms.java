// Stand-in for the host platform's page manager: open pages by id, user acts on them, and each page's state.
package kd.bos.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public final class Forms {
	/** The host's list form; it shows the rows of the entity in its billFormId parameter. */
	public static final String LIST_FORM = "bos_list";
	private static final Map<String, FormView> PAGES = new ConcurrentHashMap<>();
	private static final AtomicLong PAGE_IDS = new AtomicLong();

	private Forms() {
	}

	public static AbstractFormPlugin newPlugin(String className) {
		try {
			return (AbstractFormPlugin) Class.forName(className).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("plugin " + className, e);
		}
	}

	/** Opens a form as the host does; a child page is opened from its parent's showForm. */
	public static FormView open(FormShowParameter parameter, FormView parent, Object pkId) {
		parameter.setPageId("page" + PAGE_IDS.incrementAndGet());
		if (parent != null) {
			parameter.setParentPageId(parent.getPageId());
		}
		FormView view = LIST_FORM.equals(parameter.getFormId()) ? new ListView(parameter) : new FormView(parameter);
		PAGES.put(parameter.getPageId(), view);
		view.open(parent, pkId);
		return view;
	}

	public static FormView page(String pageId) {
		FormView view = PAGES.get(pageId);
		if (view == null) {
			throw new IllegalArgumentException("no page " + pageId);
		}
		return view;
	}

	/** One user act on a page: setValue, click, itemClick, operation, selectRows, selectEntryRows, treeNodeClick, search, hyperLinkClick, upload, removeUpload, countDownEnd, customEvent, confirm, close. */
	@SuppressWarnings("unchecked")
	public static void act(FormView view, String action, Map<String, Object> body) {
		String key = (String) body.get("key");
		switch (action) {
			case "setValue":
				DataModel model = (DataModel) view.getModel();
				String entry = model.entryOf(key);
				String kind = entry == null ? model.getDataEntity().getDataEntityType().getKind(key)
						: model.getDataEntity().getDataEntityType().getEntryType(entry).getKind(key);
				kd.bos.form.events.BeforeFieldPostBackEvent postBack = new kd.bos.form.events.BeforeFieldPostBackEvent(view, key, body.get("value"));
				view.getPlugins().forEach(p -> p.beforeFieldPostBack(postBack));
				Object value = kind == null || kind.startsWith("basedata") ? postBack.getValue() : Store.convert(kind, postBack.getValue());
				if (body.get("row") != null) {
					model.setValue(key, value, ((Number) body.get("row")).intValue());
				} else {
					model.setValue(key, value);
				}
				break;
			case "click":
				if (body.get("row") != null) {
					DataModel m = (DataModel) view.getModel();
					m.setEntryCurrentRowIndex(m.entryOf(key), ((Number) body.get("row")).intValue());
				}
				view.click(key);
				break;
			case "operation":
				view.invokeOperation(key);
				break;
			case "itemClick":
				view.itemClick(key, (String) body.get("itemKey"));
				break;
			case "selectRows":
				kd.bos.list.BillList list = view.getControl(key);
				list.getSelectedRows().clear();
				for (Object pk : (List<Object>) body.get("pks")) {
					list.getSelectedRows().add(new kd.bos.entity.datamodel.ListSelectedRow(Long.valueOf(String.valueOf(pk))));
				}
				break;
			case "hyperLinkClick":
				if (body.get("row") != null) {
					view.entryHyperLinkClick(key, (String) body.get("fieldName"), ((Number) body.get("row")).intValue());
					break;
				}
				Long pk = Long.valueOf(String.valueOf(body.get("pk")));
				if (body.get("entryPk") != null) {
					view.hyperLinkClick(key, (String) body.get("fieldName"),
							new kd.bos.entity.datamodel.ListSelectedRow(pk, Long.valueOf(String.valueOf(body.get("entryPk")))));
				} else {
					view.hyperLinkClick(key, (String) body.get("fieldName"), pk);
				}
				break;
			case "selectEntryRows":
				int[] rows = ((List<Object>) body.get("rows")).stream().mapToInt(r -> ((Number) r).intValue()).toArray();
				((kd.bos.form.control.EntryGrid) view.getControl(key)).selectRows(rows, rows.length == 0 ? -1 : rows[0]);
				break;
			case "search":
				((kd.bos.form.control.Search) view.getControl(key)).enter((String) body.get("text"));
				break;
			case "upload":
			case "removeUpload":
				kd.bos.form.control.events.UploadEvent upload = new kd.bos.form.control.events.UploadEvent(view.getControl(key),
						((List<Object>) body.get("urls")).toArray());
				for (kd.bos.form.control.events.UploadListener l : ((kd.bos.form.control.Image) view.getControl(key)).getUploadListeners()) {
					if (action.equals("upload")) {
						l.upload(upload);
					} else {
						l.remove(upload);
					}
				}
				break;
			case "f7Select":
				((kd.bos.form.field.BasedataEdit) view.getControl(key)).f7Select();
				break;
			case "treeNodeClick":
				((kd.bos.form.control.TreeView) view.getControl(key)).click(String.valueOf(body.get("id")),
						body.get("parentid") == null ? null : String.valueOf(body.get("parentid")));
				break;
			case "countDownEnd":
				((kd.bos.ext.form.control.CountDown) view.getControl(key)).end();
				break;
			case "customEvent":
				view.customEvent(key, (String) body.get("eventName"), (String) body.get("eventArgs"));
				break;
			case "confirm":
				view.answerConfirm((String) body.get("callBackId"), MessageBoxResult.valueOf((String) body.get("result")));
				break;
			case "close":
				if (body.containsKey("returnData")) {
					view.returnDataToParent(body.get("returnData"));
				}
				view.close();
				break;
			default:
				throw new IllegalArgumentException("unknown action " + action);
		}
	}

	/** The page's state; messages and client actions are answered once. */
	public static Map<String, Object> state(FormView view) {
		Map<String, Object> state = new LinkedHashMap<>();
		state.put("pageId", view.getPageId());
		state.put("formId", view.getEntityId());
		state.put("values", values(view.getModel().getDataEntity()));
		if (view instanceof ListView) {
			state.put("rows", ((ListView) view).rows());
		} else if (Metadata.get(view.getEntityId()).get("billFormId") != null) {
			state.put("rows", Store.rows((String) Metadata.get(view.getEntityId()).get("billFormId")));
		}
		if (!view.listRows().isEmpty()) {
			state.put("lists", view.listRows());
		}
		if (Metadata.get(view.getEntityId()).get("combos") != null) {
			state.put("combos", Metadata.get(view.getEntityId()).get("combos"));
		}
		state.put("messages", new ArrayList<>(view.messages));
		state.put("clientActions", new ArrayList<>(view.clientActions));
		state.put("controls", view.controlStates);
		List<Map<String, Object>> children = new ArrayList<>();
		for (String child : view.children) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("pageId", child);
			c.put("formId", page(child).getEntityId());
			c.put("closed", page(child).closed);
			c.put("caption", page(child).getFormShowParameter().getCaption());
			c.put("params", page(child).getFormShowParameter().getCustomParams());
			children.add(c);
		}
		state.put("children", children);
		state.put("closed", view.closed);
		state.put("returnData", view.returnData instanceof DynamicObject ? values((DynamicObject) view.returnData) : view.returnData);
		view.messages.clear();
		view.clientActions.clear();
		return state;
	}

	/** Field values as JSON: a basedata value as its id, number and name; dates as text. */
	public static Map<String, Object> values(DynamicObject obj) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : obj.getValuesForStore().entrySet()) {
			out.put(e.getKey(), value(e.getValue()));
		}
		return out;
	}

	private static Object value(Object v) {
		if (v instanceof DynamicObjectCollection) {
			List<Object> rows = new ArrayList<>();
			for (DynamicObject row : (DynamicObjectCollection) v) {
				rows.add(values(row));
			}
			return rows;
		}
		if (v instanceof DynamicObject) {
			DynamicObject ref = (DynamicObject) v;
			Map<String, Object> m = new LinkedHashMap<>();
			for (String f : new String[]{"id", "number", "name"}) {
				if (ref.containsProperty(f)) {
					m.put(f, ref.get(f));
				}
			}
			return m;
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
		}
		return v;
	}
}
