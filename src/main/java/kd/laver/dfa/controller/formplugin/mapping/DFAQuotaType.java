/*
 * Drives a tree list of quota types and the forms it opens: it sets the caption, orders the bill
 * list, and checks the creation and saving of entries. A tree refresh and a node click both end in
 * billListOrder, which sorts by showrow when the view's bill form is dfa_quota_info and by number
 * otherwise. Before a new dfa_quota_info is created, the focused tree node's parentid must be
 * non-empty and numeric. The btnnew button follows parent links to cap the directory depth. On
 * save, a number already in dfa_quota_info is rejected, and under the dfa app also one in
 * ipo_fin_report_item; a quota-type save also gets its indicatorscenario from the current app id.
 */
package kd.laver.dfa.controller.formplugin.mapping;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.New;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.consts.IpoFinRptConsts;
import kd.laver.dfa.controller.formplugin.mapping.enums.QuotaScene;
import kd.laver.dfa.controller.formplugin.mapping.util.IpoPermUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

public class DFAQuotaType extends AbstractTreeListPlugin {

    /**
     * Form id compared with the current and parent form ids in setFilter.
     */
    private static final String F7_FORMID = "bos_templatetreelistf7";

    /**
     * Entity whose records are loaded while walking tree parents, and whose save operations get a
     * scene assigned.
     */
    private static final String QUOTA_TYPE = "dfa_quota_type";

    /**
     * App id that adds the financial-report-item number check and maps to the INDUSTRY_ANALYSIS
     * scene.
     */
    private static final String APPID_DFA = "dfa";

    /**
     * 注册控件事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // beforeClick only acts on btnnew; the other two keys fall through its switch.
        addClickListeners("btnnew", "btnedit", "btndel");
    }

    /**
     * 打开表单之前
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        Object source = e.getSource();
        // The caption is set only when the source is a BaseShowParameter; other sources are left
        // unchanged.
        if (source instanceof BaseShowParameter) {
            BaseShowParameter showParameter = (BaseShowParameter) source;
            showParameter.setCaption(IpoFinRptConsts.QUOTA_TYPE_NAME);
        }
    }

    /**
     * 给前端数据时触发的事件
     */
    @Override
    public void beforeBindData(EventObject e) {

        if (e.getSource() instanceof BaseView) {
            OperationStatus status = ((BaseView) e.getSource()).getFormShowParameter().getStatus();

            // When this returns false and the form is in ADDNEW status, isdefault is forced to
            // false; in every BaseView case the field is then disabled.
            boolean isDefault = IpoPermUtil.getCurrentPerson();
            if (!isDefault && Objects.equals(OperationStatus.ADDNEW, status)) {
                // 新增时设置是否默认为否
                this.getModel().setValue("isdefault", Boolean.FALSE);
            }
            // 设置是否默认不可编辑
            this.getView().setEnable(Boolean.FALSE, "isdefault");
        }
    }

    /**
     * 刷新节点
     */
    @Override
    public void refreshNode(RefreshNodeEvent e) {
        TreeListModel treeModel = (TreeListModel) this.getTreeModel();
        String appId = this.getView().getFormShowParameter().getAppId();
        String formId = this.getView().getFormShowParameter().getFormId();
        // Sets the tree query order before the bill list is reordered and refreshed.
        treeModel.getQueryParas().put("order", "number asc");
        billListOrder(appId, formId);
    }

    /**
     * 点击树
     */
    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        billListOrder(formShowParameter.getAppId(), formShowParameter.getFormId());
    }

    /**
     * 设置过滤条件
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        e.getQFilters();
        String appId = this.getView().getFormShowParameter().getAppId();
        String formId = this.getView().getFormShowParameter().getFormId();
        String parentFormId = this.getView().getFormShowParameter().getParentFormId();

        if (StringUtils.isNotEmpty(appId) && !Objects.equals(F7_FORMID, formId)) {
        }
        if (StringUtils.isNotEmpty(appId) && Objects.equals(F7_FORMID, formId) && Objects.equals(QUOTA_TYPE, parentFormId)) {
        }
    }

    /**
     * 比较
     */
    @Override
    public void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent args) {
        super.listColumnCompareTypesSet(args);
    }

    /**
     * 操作事件
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        Object source = args.getSource();
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();
        // Only a New operation that opens dfa_quota_info with type "new" is checked against the
        // focused tree node.
        if (source instanceof New && Objects.equals("dfa_quota_info", ((New) source).getViewBillFormId()) && Objects.equals("new", ((New) source).getType())) {
            TreeView treeView = this.getView().getControl("treeview");
            // A focused node whose parentid is empty blocks creation and cancels the operation.
            if (null != treeView && Objects.equals("", treeView.getTreeState().getFocusNode().get("parentid"))) {
                this.getView().showTipNotification("当前节点不允许新增,请操作下下级节点");
                args.setCancel(true);
                return;
            } else if (null != treeView && !StringUtil.isNumber(treeView.getTreeState().getFocusNode().get("parentid").toString())) {
                this.getView().showTipNotification("当前节点不允许新增,请操作下级节点");
                args.setCancel(true);
                return;
            }
        }
        String appId = this.getView().getFormShowParameter().getAppId();
        if (Objects.equals("save", key)) {
            // Any row in dfa_quota_info with the same number as the model cancels the save.
            DynamicObjectCollection quotaInfo = QueryServiceHelper.query("dfa_quota_info", "id,number", new QFilter[]{new QFilter("number", "=", this.getModel().getValue("number"))});
            if (!CollectionUtils.isEmpty(quotaInfo)) {
                this.getView().showTipNotification("编码在指标库中已存在");
                args.setCancel(true);
                return;
            }
            // dfa应用下编码还需在财务报表项目中唯一
            if (Objects.equals(APPID_DFA, appId)) {
                DynamicObjectCollection finReportItem = QueryServiceHelper.query("ipo_fin_report_item", "id,number", new QFilter[]{new QFilter("number", "=", this.getModel().getValue("number"))});
                if (!CollectionUtils.isEmpty(finReportItem)) {
                    this.getView().showTipNotification("编码在财务报表项目中已存在");
                    args.setCancel(true);
                    return;
                }
            }
            // The scene is written only when the operation's entity is dfa_quota_type, after the
            // number checks have passed.
            if (Objects.equals(QUOTA_TYPE, operate.getEntityId())) {
                // The app id comes from the operation option variable rather than from the form's
                // own app id.
                String currentAppId = operate.getOption().getVariables().get("specialdataperm_currentappid");
                // For example, an app id of "dfa" gives INDUSTRY_ANALYSIS, and any other value
                // gives INTELLIGENT.
                this.getModel().setValue("indicatorscenario", getQuotaScene(currentAppId).getValue());
            }

        }
    }


    /**
     * 按钮点击操作
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        Control control = (Control) evt.getSource();

        switch (control.getKey()) {
            case "btnnew":
                // btnnew caps directory depth: the focused node and then up to three ancestors are
                // loaded through their parent.id links.
                TreeView.TreeState treeState = ((TreeView) this.getView().getControl("treeview")).getTreeState();
                // A focused node whose parentid is empty skips the depth walk entirely.
                if (null != treeState && !Objects.equals("", treeState.getFocusNode().get("parentid"))) {
                    DynamicObject quotaObj = BusinessDataServiceHelper.loadSingle(treeState.getFocusNodeId(),
                            EntityMetadataCache.getDataEntityType(QUOTA_TYPE));
                    if (null != quotaObj && StringUtils.isNotEmpty(quotaObj.getString("parent.id"))) {
                        quotaObj = BusinessDataServiceHelper.loadSingle(quotaObj.getLong("parent.id"),
                                EntityMetadataCache.getDataEntityType(QUOTA_TYPE));
                        if (null != quotaObj && StringUtils.isNotEmpty(quotaObj.getString("parent.id"))) {
                            quotaObj = BusinessDataServiceHelper.loadSingle(quotaObj.getLong("parent.id"),
                                    EntityMetadataCache.getDataEntityType(QUOTA_TYPE));
                            if (null != quotaObj && StringUtils.isNotEmpty(quotaObj.getString("parent.id"))) {
                                quotaObj = BusinessDataServiceHelper.loadSingle(quotaObj.getLong("parent.id"),
                                        EntityMetadataCache.getDataEntityType(QUOTA_TYPE));
                                // Cancels only when the third ancestor has no parent, that is,
                                // when the focused node is on the fourth level. Example: a level-4
                                // node loads levels 3, 2 and 1, finds level 1 has no parent, and
                                // is refused. A level-3 node stops at the check above and may add
                                // children.
                                if (null != quotaObj && StringUtils.isEmpty(quotaObj.getString("parent.id"))) {
                                    this.getView().showTipNotification("当前指标目录已达最大层级，不能新增下级目录!");
                                    evt.setCancel(true);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Other button keys pass through without any check.
                break;
        }
    }


    protected void billListOrder(String appId, String formId) {
        BillList billList = this.getView().getControl("billlistap");
        // The appId and formId arguments do not affect the order; only the view's bill form id is
        // compared.
        billList.setOrderBy(Objects.equals("dfa_quota_info", ((ListView) this.getView()).getBillFormId()) ? "showrow asc" : "number asc");
        billList.refresh();
    }

    /**
     * Any app id other than "dfa", including null, maps to INTELLIGENT.
     */
    private QuotaScene getQuotaScene(String appId) {
        if (Objects.equals(APPID_DFA, appId)) {
            return QuotaScene.INDUSTRY_ANALYSIS;
        }
        return QuotaScene.INTELLIGENT;
    }
}
