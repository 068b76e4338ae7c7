/*
 * Looks up and maintains ipo_org records, and builds query filters that restrict other entities to
 * the default organization numbered 001. The filter helpers append a "<tag>.number = 001"
 * condition, or an id condition, to a caller's filter array, or set it on a list view. getDefault
 * caches the default record in a static field. getComboItemList turns queried organizations into
 * dropdown items, while getIpoOrgId and updateIpoOrgNumber load a record by number, set status C
 * and persist it.
 */
package kd.laver.dfa.controller.formplugin.mapping.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.field.ComboItem;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * N段组织查询
 */
public class IpoOrgUtil {
    private static final String TAG_IPO_ORG = "ipo_org";
    public static final String DEFAULT_IPO_ORG_NUMBER = "001";
    /**
     * This field is shared by every caller for the life of the class and holds the default record
     * once one has loaded.
     */
    private static DynamicObject DEFAULT_IPO_ORG = null;

    public static DynamicObject getDefault() {
        // It loads only while the field is null. If no 001 record exists, the field stays null and
        // each call queries again.
        if (DEFAULT_IPO_ORG == null) {
            DEFAULT_IPO_ORG = get(DEFAULT_IPO_ORG_NUMBER);
        }
        return DEFAULT_IPO_ORG;
    }

    /**
     * 获取N段组织名字
     *
     * @return 默认N段组织名称
     */
    public static String getDefaultName() {
        // The 001 record must exist, because the result of getDefault is dereferenced directly.
        return getDefault().getString("name");
    }

    /***
     * N段组织
     * @param ipoOrgNumber 组织编码
     * @return 组织对象
     */
    public static DynamicObject get(String ipoOrgNumber) {
        return BusinessDataServiceHelper.loadSingle("ipo_org", new QFilter[]{new QFilter("number", "=", ipoOrgNumber)});
    }

    /***
     * 获取组织查询条件
     * @param orgTag 组织数据操作标识
     * @return 默认组织的查询条件
     */
    public static QFilter getOrgQFilter(String orgTag) {
        // orgTag names the reference field on the queried entity; with "org" the condition becomes
        // org.number = "001".
        return new QFilter(orgTag.concat(".number"), "=", DEFAULT_IPO_ORG_NUMBER);
    }

    /**
     * 添加组织限定
     *
     * @param filter 原始数据限定
     * @param orgTag 组织数据操作标识
     * @return 结果数据集限定
     */
    public static QFilter[] addQrgFilter(QFilter filter, String orgTag) {

        // Always returns two elements, with the given filter first even when it is null.
        QFilter[] filters = {filter, getOrgQFilter(orgTag)};
        return filters;
    }

    /**
     * 添加组织限定
     *
     * @param filters 原始数据限定
     * @param orgTag  组织数据操作标识
     * @return 结果数据集限定
     */
    public static QFilter[] addQrgFilter(QFilter[] filters, String orgTag) {

        QFilter orgFilter = getOrgQFilter(orgTag);
        // A null or empty input gives a one-element array. Otherwise the input is copied into an
        // array one longer, with the organization condition last, and the caller's array is left
        // unchanged.
        if (filters == null || filters.length == 0) {
            return new QFilter[]{orgFilter};
        }

        QFilter[] newFilters = new QFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = orgFilter;
        return newFilters;
    }

    /**
     * 设置列表组织筛选
     *
     * @param billList billList {@link BillList} 对象
     * @param orgTag   组织数据操作标识
     */
    public static void setListFilter(BillList billList, String orgTag) {
        // 列表界面主体数据限制
        FilterParameter filterParameter = new FilterParameter();
        QFilter filter = getOrgQFilter(orgTag);
        // Replaces the list's query filter parameter with one that holds only the
        // default-organization condition.
        filterParameter.setFilter(filter);

        //设置结构筛选
        billList.setQueryFilterParameter(filterParameter);
    }

    /**
     * 添加组织限定
     *
     * @param filters 原始数据限定
     * @param orgTag  组织数据操作标识
     * @param orgId   组织id，为0时取默认组织
     * @return 结果数据集限定
     */
    public static QFilter[] addQrgFilter(QFilter[] filters, String orgTag, long orgId) {
        // An orgId of 0 selects the default organization by number. Any other id is compared with
        // the orgTag field itself, without the .number suffix.
        QFilter orgFilter = (0L == orgId) ? getOrgQFilter(orgTag) : new QFilter(orgTag, "=", orgId);
        if (filters == null || filters.length == 0) {
            return new QFilter[]{orgFilter};
        }

        QFilter[] newFilters = new QFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = orgFilter;
        return newFilters;
    }

    /**
     * 获取N段组织下拉列表
     *
     * @param qFilters 过滤条件
     * @return 下拉项列表
     */
    public static List<ComboItem> getComboItemList(QFilter[] qFilters) {
        DynamicObjectCollection ipoOrgCollection = QueryServiceHelper.query("ipo_org", "id,number,name", qFilters);
        // Each item shows the organization name and carries its id as the value, in the order the
        // query returns them.
        List<ComboItem> comboEditList = new ArrayList<>(ipoOrgCollection.size());
        String ipoOrgName;
        for (Iterator<DynamicObject> iterator = ipoOrgCollection.iterator(); iterator.hasNext(); ) {
            DynamicObject ipoOrgObj = iterator.next();
            ipoOrgName = ipoOrgObj.getString("name");
            comboEditList.add(new ComboItem(new LocaleString(ipoOrgName), ipoOrgObj.getString("id")));
        }
        return comboEditList;
    }

    /**
     * 插入或者获取
     *
     * @param orgNumber 组织编号
     * @param orgName   组织名称
     * @return 组织对象
     */
    public static DynamicObject getIpoOrgId(String orgNumber, String orgName) {
        DynamicObject ipoOrgObj = BusinessDataServiceHelper.loadSingle("ipo_org", "id,number,name,status,credit_no", new QFilter[]{new QFilter("number", "=", orgNumber)});
        // When no record has this number, one is created. orgName must be non-null here and is cut
        // to its first 50 characters.
        if (ipoOrgObj == null) {
            ipoOrgObj = BusinessDataServiceHelper.newDynamicObject("ipo_org");
            ipoOrgObj.set("number", orgNumber);
            ipoOrgObj.set("name", (orgName.length() > 50 ? orgName.substring(0, 50) : orgName));
            ipoOrgObj.set("status", "C");
            ipoOrgObj.set("creator", RequestContext.get().getCurrUserId());
            ipoOrgObj.set("enable", "1");
            ipoOrgObj.set("is_ipo_main", "1");
            Object[] saveObjs = SaveServiceHelper.save(new DynamicObject[]{ipoOrgObj});
            // The first element of the save result is returned in place of the unsaved object.
            ipoOrgObj = (DynamicObject) saveObjs[0];
        } else {
            // An existing record only has its status set to C; its stored name is kept even if
            // orgName differs.
            ipoOrgObj.set("status", "C");
            SaveServiceHelper.update(new DynamicObject[]{ipoOrgObj});
        }
        return ipoOrgObj;
    }

    /**
     * 更新N段组织状态（C）及名称
     *
     * @param orgNumber 组织编号
     * @param orgName   组织名称
     * @return 组织对象
     */
    public static DynamicObject updateIpoOrgNumber(String orgNumber, String orgName) {
        // The record must already exist. Status is set to C every time, and the name is
        // overwritten only when it differs, before the single update.
        DynamicObject ipoOrgObj = BusinessDataServiceHelper.loadSingle("ipo_org", "id,number,name,status", new QFilter[]{new QFilter("number", "=", orgNumber)});
        ipoOrgObj.set("status", "C");
        if (!orgName.equals(ipoOrgObj.getString("name"))) {
            ipoOrgObj.set("name", orgName);
        }
        SaveServiceHelper.update(new DynamicObject[]{ipoOrgObj});
        return ipoOrgObj;
    }
}
