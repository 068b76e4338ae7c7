/*
 * Lists chat session entries for a chosen date range and opens their details. The query and
 * refresh buttons check the range, store its two bounds as a JSON string in the page cache, and
 * reload the list. Reset and new data put the range back to today and store it the same way. The
 * list's data provider, installed before binding, reads that cache on every page request to build
 * begin-time filters and sorts entries newest first. Hyperlinks on the session id and the number
 * open the log view or the session bill in a new main tab.
 */
package kd.laver.dfa.controller.formplugin.session;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeBindDataEvent;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.common.utils.TimeUtils;

import org.apache.commons.lang3.time.DateFormatUtils;

public class SessionViewPlugin extends AbstractFormPlugin implements BeforeBindDataListener, HyperLinkClickListener {

    /**
     * 【查询日期】控件
     */
    private static final String DATE_RANGE_CTRL = "daterange";

    /**
     * 【会话查询】列表控件
     */
    private static final String SESSION_BILL_LIST_CTRL = "sessionbilllist";

    /**
     * 【工具栏按钮操作】控件
     */
    private static final String SESSION_TOOL_BAR_AP_CTRL = "sessiontoolbarap";

    /**
     * 查询条件缓存
     */
    private static final String FILTER_CONDITION_CACHE = "filter_condition_cache";

    /**
     * 查询控件
     */
    private static final String QUERY_BAR_CTRL = "barquery";
    /**
     * 刷新按钮控件
     */
    private static final String REFRESH_BAR_CTRL = "barrefresh";
    /**
     * 重置按钮控件
     */
    private static final String CLEAR_BAR_CTRL = "barclear";
    /**
     * 【开始日期】控件
     */
    private static final String START_TIME_CTRL = "startTime";

    /**
     * 【结束日期】控件
     */
    private static final String END_TIME_CTRL = "endTime";

    @Override
    public void initialize() {
        super.initialize();

        // The before-bind listener is added here so that beforeBindData can swap in the custom
        // data provider before the list fetches rows.
        BillList billList = this.getControl(SESSION_BILL_LIST_CTRL);
        billList.addBeforeBindDataListener(this);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BillList billList = this.getControl(SESSION_BILL_LIST_CTRL);
        billList.addHyperClickListener(this);
        this.addItemClickListeners(SESSION_TOOL_BAR_AP_CTRL);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

        final String keyName = evt.getItemKey();
        // Reset writes today's range to both the fields and the cache before reloading, so the
        // reload shows only today's entries.
        if (CLEAR_BAR_CTRL.equals(keyName)) {
            this.clearQueryCondition();
            this.refreshBillList();
        } else if (QUERY_BAR_CTRL.equals(keyName) || REFRESH_BAR_CTRL.equals(keyName)) {
            final DateRangeEdit edit = this.getControl(DATE_RANGE_CTRL);
            final String startKey = edit.getStartDateFieldKey();
            final String endKey = edit.getEndDateFieldKey();

            // Both bounds are read through the field keys that the date range control reports, so
            // the keys are not hard-coded here.
            final Date endDate = (Date)this.getModel().getValue(endKey);
            final Date startDate = (Date)this.getModel().getValue(startKey);

            // Rejects a range wider than 7 days, or open on a side. For example, a start of the 1st
            // 00:00 with an end of the 8th 00:00 passes, but an end of the 8th 00:01 is refused.
            // Nothing is cached or reloaded in that case, so the list keeps its previous range.
            if (startDate == null || endDate == null || KDDateUtils.addDays(startDate, 7).before(endDate)) {
                this.getView().showTipNotification("最长可查看7天内的记录");
                return;
            }

            // The cache must be written before the reload, because the data provider builds its
            // filters from the cache and not from the fields; swapping these calls would load the
            // previous range.
            this.cacheQueryFilter();
            this.refreshBillList();
        }
    }

    /**
     * Seeds the default range and its cache entry on a new form, so the first list load is limited
     * to today rather than unfiltered.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.clearQueryCondition();
    }

    @Override
    public void beforeBindData(BeforeBindDataEvent e) {
        super.beforeBindData(e);

        BillList billList = this.getControl(SESSION_BILL_LIST_CTRL);
        // The provider is an inner class, so it can call this plugin's buildQueryFilters and see
        // its page cache when the list asks for data.
        billList.addCreateListDataProviderListener(args -> args.setListDataProvider(new BillListDataProvider()));
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        BillList billList = (BillList) hyperLinkClickEvent.getSource();
        ListSelectedRow selectedRow = billList.getCurrentSelectedRowInfo();
        // For the session id link, the parent session is loaded by the clicked entry's id. The
        // matching entry is then found among its entries by primary key, and a session with no
        // entries or no matching entry opens nothing.
        if ("gaisessionid".equals(fieldName)) {
            // 通过分录ID获取会话实体信息
            final QFilter qFilter = new QFilter("dfa_chatentry.id", "=", selectedRow.getEntryPrimaryKeyValue());
            final DynamicObject session = BusinessDataServiceHelper.loadSingleFromCache("dfa_chatsession", new QFilter[] {qFilter});
            // 从分录中获取信息
            final DynamicObjectCollection chatCollection = session.getDynamicObjectCollection("dfa_chatentry");
            if (CollectionUtils.isEmpty(chatCollection)) {
                return;
            }
            final DynamicObject chatEntry = chatCollection.stream()
                    .filter(f -> selectedRow.getEntryPrimaryKeyValue().equals(f.getPkValue())).findFirst().orElse(null);
            if (chatEntry == null) {
                return;
            }
            String chatSessionId = chatEntry.getString("gaisessionid");
            final FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("gai_log_view");
            showParameter.setStatus(OperationStatus.VIEW);
            // The log view receives the session id and an origin marker of "session" as custom
            // parameters.
            showParameter.setCustomParam("chatSessionId", chatSessionId);
            showParameter.setCustomParam("origin", "session");
            // The caption takes the first eight characters of the session id, so the id must be at
            // least eight characters long or substring throws.
            showParameter.setCaption(String.format("会话详情-%s", chatSessionId.substring(0, 8)));
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(showParameter);
        } else if ("number".equals(fieldName)) {
            // For the number link, the same entry-id lookup finds the session, which then opens as
            // a bill in view mode by its primary key; if no session is found, nothing opens.
            QFilter qFilter = new QFilter("dfa_chatentry.id", "=", selectedRow.getEntryPrimaryKeyValue());
            DynamicObject session = BusinessDataServiceHelper.loadSingleFromCache("dfa_chatsession", new QFilter[] {qFilter});
            if (session == null) {
                return;
            }

            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setFormId("dfa_chatsession");
            showParameter.setPkId(session.getPkValue());
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCaption("财务分析智能体-会话详情");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(showParameter);
        }
    }

    private void refreshBillList() {
        final BillList billList = this.getControl(SESSION_BILL_LIST_CTRL);
        // Updating the list control makes it fetch again, which runs BillListDataProvider.getData
        // against the current cache.
        this.getView().updateView(billList.getKey());
    }

    private void clearQueryCondition() {
        final DateRangeEdit edit = this.getControl(DATE_RANGE_CTRL);
        final String startKey = edit.getStartDateFieldKey();
        final String endKey = edit.getEndDateFieldKey();
        // Start becomes today's date. End is passed as text: the built pattern is yyyy-MM-dd
        // followed by the fixed digits 23:59:59, so it yields today's date with that literal time.
        this.getModel().setValue(startKey, KDDateUtils.today());
        this.getModel().setValue(endKey,
                DateFormatUtils.format(KDDateUtils.now(), String.format("%s 23:59:59", "yyyy-MM-dd")));
        // Clearing also refreshes the cache, so the provider and the fields agree on the default
        // range.
        this.cacheQueryFilter();
    }

    private void cacheQueryFilter() {
        final DateRangeEdit edit = this.getControl(DATE_RANGE_CTRL);
        final String startKey = edit.getStartDateFieldKey();
        final String endKey = edit.getEndDateFieldKey();

        // Both bounds are stored as yyyy-MM-dd HH:mm:ss strings under the keys startTime and
        // endTime, and the map is serialized to JSON as one cached value.
        final String start =
            TimeUtils.convert((Date)this.getModel().getValue(startKey), "yyyy-MM-dd HH:mm:ss");
        final String end =
            TimeUtils.convert((Date)this.getModel().getValue(endKey), "yyyy-MM-dd HH:mm:ss");

        final Map<String, String> filterCondition = new HashMap<>();
        filterCondition.put(START_TIME_CTRL, start);
        filterCondition.put(END_TIME_CTRL, end);
        this.getPageCache().put(FILTER_CONDITION_CACHE, JsonUtils.serializeObject(filterCondition));
    }

    private List<QFilter> buildQueryFilters() {
        // Turns the cached JSON back into filters on the entry begin time: startTime gives
        // begintime >= that moment and endTime gives begintime <= it, both inclusive. An absent or
        // blank cache entry, or a blank bound, adds no filter, leaving the list unbounded on that
        // side.
        final String condition = this.getPageCache().get(FILTER_CONDITION_CACHE);

        final List<QFilter> filters = new ArrayList<>(0);
        if (StringUtils.isNotBlank(condition)) {
            final JsonObject cons = JsonObject.parse(condition);
            for (Map.Entry<String,Object> entry : cons.entrySet()) {
                final String queryKey = entry.getKey();
                final String queryValue = (String)entry.getValue();

                // Keys are matched ignoring case, and any other key in the cached JSON is skipped.
                if (START_TIME_CTRL.equalsIgnoreCase(queryKey) ||
                        END_TIME_CTRL.equalsIgnoreCase(queryKey)) {

                    if (StringUtils.isNotBlank(queryValue)) {
                        final Date boundDate = TimeUtils.convert2DateTime(queryValue);
                        final String qcp = START_TIME_CTRL.equalsIgnoreCase(queryKey) ? ">=" : "<=";
                        final QFilter boundFilter = new QFilter("dfa_chatentry.begintime", qcp, boundDate);
                        filters.add(boundFilter);
                    }
                }
            }
        }

        return filters;
    }

    public class BillListDataProvider extends ListDataProvider {

        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // Filters are rebuilt on every page request, so paging and reloads always use the
            // latest cached range; descending begintime puts the newest entries first.
            this.setQFilters(buildQueryFilters());
            this.setOrderByExpr(String.format("%s.%s desc", "dfa_chatentry", "begintime"));
            return super.getData(start, limit);
        }
    }
}
