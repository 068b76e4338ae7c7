/*
 * Limits the choices for filter fields whose names start with ipoorg to organisations referenced
 * by dfa_fin_report records. When the filter container initialises, such a common filter column
 * gets one combo item per distinct organisation. When an F7 picker opens for such a field, its
 * filters are replaced by an id list of the same organisations. Both paths load every
 * dfa_fin_report record with an empty filter array, reading only its ipoorg field.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListCache;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseFilterListPlugin extends AbstractListPlugin {

    @Override
    public void initialize() {
        super.initialize();
        FilterContainer filterContainer = this.getControl("filtercontainerap");
        // Both listeners are attached in initialize so they are in place before the filter
        // container builds its columns.
        filterContainer.addFilterContainerInitListener(event -> filterContainerInit(event));
        filterContainer.addBeforeF7SelectListener(this::filterContainerBeforeF7Select);
    }

    public void filterContainerInit(FilterContainerInitEvent event) {
        FilterContainerInitArgs args = new FilterContainerInitArgs(event);
        this.initFilterItem(args);
    }

    private void initFilterItem(FilterContainerInitArgs args) {
        for (FilterColumn filterColumn : args.getFilterContainerInitEvent().getCommonFilterColumns()) {
            // The cast assumes each common filter column is a CommonFilterColumn.
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn)filterColumn;

            final String fieldName = commonFilterColumn.getFieldName();
            if (fieldName.startsWith("ipoorg")) { // 挂牌公司
                commonFilterColumn.setComboItems(initMemberItemsList());
            }
        }
    }

    /**
     * 该方法用于处理上市公司过滤项
     */
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        String fieldName = args.getFieldName();
        if (fieldName.startsWith("ipoorg")) { // 挂牌公司
            List<QFilter> qFilterList = new ArrayList<>(2);

            // Duplicate ids from several reports of one organisation are removed, then any filters
            // the picker already had are cleared and replaced by this single id list.
            DynamicObject[] itemData = BusinessDataServiceHelper.load("dfa_fin_report","ipoorg", new QFilter[] {});
            List<Long> listIds = Arrays.stream(itemData).map(item -> item.getLong("ipoorg.id")).distinct().collect(Collectors.toList());
            qFilterList.add(new QFilter("id", "in", listIds));

            args.getQfilters().clear();
            args.getQfilters().addAll(qFilterList);
        }
    }

    /**
     * 初始化上市公司过滤项的下拉选项
     */
    private List<ComboItem> initMemberItemsList() {
        List<ComboItem> items = new ArrayList<>(10);
        // 查询财务报表，获取上市公司字段值
        DynamicObject[] itemData = BusinessDataServiceHelper.load("dfa_fin_report","ipoorg", new QFilter[] {});
        if (itemData != null
                && itemData.length > 0) {
            // Grouping by organisation id gives one combo item per organisation, taking the name
            // and id from its first report; the items come out in map order, not report order.
            Map<Long, List<DynamicObject>> reportsByOrgId =
                    Arrays.stream(itemData).collect(Collectors.groupingBy(item -> item.getLong("ipoorg.id")));
            for (Map.Entry<Long, List<DynamicObject>> entry : reportsByOrgId.entrySet()) {
                DynamicObject object = entry.getValue().get(0);
                ComboItem item = new ComboItem();
                item.setCaption(new LocaleString(object.getString("ipoorg.name")));
                item.setValue(object.getString("ipoorg.id"));
                items.add(item);
            }
        }
        return items;
    }

    protected String getFilterVersion() {
        ListCache listCache = new ListCache(getPageCache());
        // Returns the list cache's filter mode as text, or "0" when none is set.
        return String.valueOf(listCache.getFilterMode().orElse(0));
    }
}
