/*
 * A selection dialog that lists completed scenario user records and returns the ids of the rows
 * the user checks. The list is filled when the form's data is created and again on each search in
 * the searchap box. Each load replaces all rows with a fresh query. Clicking btnok returns the
 * selected rows' ids to the parent as a list of strings and closes the dialog; with no rows
 * selected it shows a tip and stays open.
 */
package kd.laver.dfa.controller.formplugin.io;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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

public class SelectHistoryBathPlugin extends AbstractFormPlugin implements SearchEnterListener {

    private static final String BUTTON_OK = "btnok";
    private static final String CONTROL_ENTRY = "entryentity";

    /**
     * Used to look up each listed record's IO context so its source input can be shown.
     */
    private IOContextDao ioContextDao = new IOContextDaoImpl();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BUTTON_OK);
        Search search = this.getControl("searchap");
        search.addEnterListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String name = source.getKey();
        if (name.equals(BUTTON_OK)) {
            EntryGrid entryGrid = this.getControl(CONTROL_ENTRY);
            // The selected row indexes from the grid are used directly as positions in the model's
            // entry collection.
            int[] selectRows = entryGrid.getSelectRows();
            DynamicObjectCollection entity = this.getModel().getEntryEntity(CONTROL_ENTRY);
            if (selectRows != null && selectRows.length > 0) {
                List<String> userRecordIds = new ArrayList<>(16);
                for (int selectRow : selectRows) {
                    DynamicObject dynamicObject = entity.get(selectRow);
                    userRecordIds.add(dynamicObject.getString("id"));
                }
                // Ids go back in selection order as a List of strings, the type
                // IOContextBathAddPlugin casts the return data to.
                this.getView().returnDataToParent(userRecordIds);
                this.getView().close();
            } else {
                this.getView().showTipNotification(ResManagerCustom.loadKDString("请选择一行数据", "IndexAPISelectPlugin_0", "di-didc-formplugin", new Object[0]));
            }
        }
    }

    /**
     * 加载子单据体数据
     */
    private void loadEntryData(String searchText) {

        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // Clearing first makes each load replace the rows instead of adding to earlier results.
        entryEntity.clear();

        // Only records whose io_status equals the COMPLETED value are listed.
        QFilter qFilter = new QFilter("io_status", "=", IOStatus.COMPLETED.getValue());
        if (StringUtils.isNotBlank(searchText)) {
            // A non-blank search adds a substring match on scenario_condition. For the text abc
            // the pattern is %abc%, and blank text lists all completed records.
            qFilter.and(new QFilter("scenario_condition", "like", "%" + searchText + "%"));
        }

        String selectFields = "id,scenario_type,io_status,scenario_condition,scenario_condition_tag,io_contextid";
        // Newest records come first.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("dfa_scenario_user_record", selectFields, new QFilter[]{qFilter}, "createtime desc");
        this.getView().setVisible(false, "id");
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObject entry = new DynamicObject(entryEntity.getDynamicObjectType());
            entry.set("id", dynamicObject.getString("id"));
            entry.set("scenario_condition", dynamicObject.getString("scenario_condition"));
            entry.set("scenario_condition_tag", dynamicObject.getString("scenario_condition_tag"));
            entry.set("io_contextid", dynamicObject.getString("io_contextid"));
            entry.set("scenario_type", dynamicObject.getString("scenario_type"));
            entry.set("io_status", dynamicObject.getString("io_status"));

            // source_input is not among the queried fields. It is fetched per row from the IO
            // context and left unset when the id is empty or the context is not found.
            String ioContextId = dynamicObject.getString("io_contextid");
            if (StringUtils.isNotEmpty(ioContextId)) {
                IOContext ioContext = ioContextDao.findById(ioContextId);
                if (ioContext != null) {
                    entry.set("source_input", ioContext.getSourceInput());
                }
            }

            entryEntity.add(entry);
        }

        // The model cache is updated and the entry grid redrawn so the client shows the rebuilt
        // rows.
        this.getModel().updateCache();
        this.getModel().updateEntryCache(entryEntity);
        this.getView().updateView("entryentity");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // An empty search text loads every completed record when the dialog opens.
        loadEntryData("");
    }

    @Override
    public void search(SearchEnterEvent evt) {
        Search search = (Search) evt.getSource();
        // Only the searchap control triggers a reload, using the entered text as the filter.
        if (StringUtils.equals("searchap", search.getKey())) {
            loadEntryData(evt.getText());
        }
    }
}
