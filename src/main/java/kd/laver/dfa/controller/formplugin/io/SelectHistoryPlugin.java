/*
 * Shows a pick-list of completed history records for one scenario type and returns the chosen row
 * to the form that opened it. registerListener wires the OK button and the search box.
 * afterCreateNewData and search both call loadEntryData, which rebuilds the whole entry grid from
 * a query on dfa_scenario_user_record and then does one IO context lookup per row. The scenario
 * type comes from the opener's "scenario_type" custom parameter, so every reload filters on it.
 * click reads the grid selection against the same entry collection that loadEntryData filled.
 */
package kd.laver.dfa.controller.formplugin.io;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.io.dao.IOContextDao;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.context.IOContext;
import kd.laver.dfa.io.enums.IOStatus;

public class SelectHistoryPlugin extends AbstractFormPlugin implements SearchEnterListener  {
    /**
     * 确定按钮：完成选择
     */
    private static final String BUTTON_OK = "btnok";
    /**
     * 子单据体：列表
     */
    private static final String CONTROL_ENTRY = "entryentity";
    /**
     * Used once per listed row to fetch that row's IO context, so its source input can be shown.
     */
    private IOContextDao ioContextDao = new IOContextDaoImpl();
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BUTTON_OK);

        // The key "searchap" is checked again in search, so both places must match the form's
        // search control.
        Search search = this.getControl("searchap");
        search.addEnterListener(this);
    }
    /**
     * 功能：界面事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String name = source.getKey();
        // Only the OK button is handled; other clicks stop after the superclass handling.
        if(name.equals(BUTTON_OK)){
            //获取数据
            EntryGrid entryGrid = this.getControl(CONTROL_ENTRY);
            int[] selectRows = entryGrid.getSelectRows();
            DynamicObjectCollection entity = this.getModel().getEntryEntity(CONTROL_ENTRY);
            if(selectRows != null && selectRows.length > 0){
                // With several rows selected, only the first index in the selection array is used.
                DynamicObject dynamicObject = entity.get(selectRows[0]);
                // The data is set before close, since the parent receives it when this view
                // closes.
                this.getView().returnDataToParent(dynamicObject);
                this.getView().close();
            }else{
                this.getView().showTipNotification(ResManagerCustom.loadKDString("请选择一行数据", "IndexAPISelectPlugin_0", "di-didc-formplugin", new Object[0]));
            }
        }
    }
    /*
     * 功能：函数-加载列表
     * 参数：searchText 搜索文本，为空时不按条件过滤
     * 返回：无
     */
    private void loadEntryData(String searchText){
        //获取单据体和字段
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(CONTROL_ENTRY);
        // Clearing first makes each search replace the list instead of appending to it.
        entryEntity.clear();

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        String scenarioType = (String) customParams.get("scenario_type");

        //构建查询条件
        QFilter qFilter = new QFilter("io_status", "=", IOStatus.COMPLETED.getValue());
        qFilter.and(new QFilter("scenario_type", "=",scenarioType));
        // Blank text adds no condition, so the initial load with "" lists every completed record
        // of the scenario type. Text "abc" adds scenario_condition like "%abc%", a contains match,
        // and results come newest first by createtime.
        if(StringUtils.isNotBlank(searchText)){
            qFilter.and(new QFilter("scenario_condition","like","%" + searchText + "%"));
        }
        //构建数据库字段
        String selectFields = "id,"
                + "scenario_type,"
                + "io_status,"
                + "scenario_condition,"
                + "scenario_condition_tag,"
                + "io_contextid,"
                + "userid,"
                + "createtime,"
                + "creater.name,"
                + "update_time";
        //获取数据
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(
                "dfa_scenario_user_record",
                selectFields,
                new QFilter[]{qFilter},
                "createtime desc");
        // The record id is copied into each row, but the control keyed "id" is hidden.
        this.getView().setVisible(false,"id");
        //遍历数据
        for (DynamicObject dynamicObject : dynamicObjects) {
            // Each row is a new object of the entry's own type holding only the fields set below;
            // "creater" takes the creator's name from the joined "creater.name" field.
            DynamicObject entry = new DynamicObject(entryEntity.getDynamicObjectType());
            entry.set("id",dynamicObject.getString("id"));
            entry.set("scenario_condition",dynamicObject.getString("scenario_condition"));
            entry.set("scenario_condition_tag",dynamicObject.getString("scenario_condition_tag"));
            entry.set("io_contextid",dynamicObject.getString("io_contextid"));
            entry.set("scenario_type",dynamicObject.getString("scenario_type"));
            entry.set("io_status",dynamicObject.getString("io_status"));
            entry.set("userid",dynamicObject.getString("userid"));
            entry.set("createtime",dynamicObject.getString("createtime"));
            entry.set("creater",dynamicObject.getString("creater.name"));
            entry.set("update_time",dynamicObject.getString("update_time"));

            String ioContextId = dynamicObject.getString("io_contextid");
            // Rows with no context id, or whose context is not found, keep an empty source_input
            // instead of failing.
            if(StringUtils.isNotEmpty(ioContextId)){
                IOContext ioContext = ioContextDao.findById(ioContextId);
                if(ioContext != null){
                    entry.set("source_input",ioContext.getSourceInput());
                }
            }

            //添加一行数据
            entryEntity.add(entry);
        }
        //更新界面
        this.getModel().updateCache();
        // After the model cache is refreshed, updateView pushes the rebuilt rows to the grid
        // control.
        this.getModel().updateEntryCache(entryEntity);
        this.getView().updateView(CONTROL_ENTRY);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // An empty search text loads the unfiltered list when the form opens.
        loadEntryData("");
    }

    @Override
    public void search(SearchEnterEvent evt) {
        Search search = (Search) evt.getSource();
        // Reloads only for the "searchap" control; the typed text becomes the contains filter.
        if(StringUtils.equals("searchap",search.getKey())){
            String condition =evt.getText();
            loadEntryData(condition);
        }
    }
}
