/*
 * Runs the edit form for one indicator (quota) record: classification fields, a formula built from
 * operator buttons and a tree of operands, display settings, and save checks. Operator buttons go
 * through click() into operation(), and tree clicks go through treeNodeClick(); both insert tokens
 * into "formularule". Each change to "formularule" makes propertyChanged() rewrite it with node
 * titles and then syntax-check it. loadTreeData() rebuilds the operand tree for the chosen
 * calculation basis and must run before translation, because it writes the "treeList" page-cache
 * entry that translation reads. getStandardApiData() fills the "standardApiData" cache entry,
 * which save validation and tree clicks both read; on this form, saving goes through itemClick()
 * and the save-operation checks in beforeDoOperation().
 */
package kd.laver.dfa.controller.formplugin.mapping;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.decode.DecodeHandlerFactory;
import kd.bos.designer.botp.FormulaEditHelper;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.FormulaException;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.consts.ApiResponseCode;
import kd.laver.dfa.controller.formplugin.mapping.consts.IpoFinRptConsts;
import kd.laver.dfa.controller.formplugin.mapping.consts.IpoQuotaConsts;
import kd.laver.dfa.controller.formplugin.mapping.enums.AccuracyType;
import kd.laver.dfa.controller.formplugin.mapping.enums.CalculateType;
import kd.laver.dfa.controller.formplugin.mapping.enums.CalculationbasisType;
import kd.laver.dfa.controller.formplugin.mapping.enums.DataDimension;
import kd.laver.dfa.controller.formplugin.mapping.enums.DataType;
import kd.laver.dfa.controller.formplugin.mapping.enums.QuotaScene;
import kd.laver.dfa.controller.formplugin.mapping.enums.UnitType;
import kd.laver.dfa.controller.formplugin.mapping.enums.ValueType;
import kd.laver.dfa.controller.formplugin.mapping.util.IpoPermUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;
import kd.laver.dfa.controller.formplugin.mapping.util.TreeUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * The plugin keeps no instance fields apart from the logger, so state that must outlive one event
 * lives in the page cache under the keys "treeList", "standardApiData" and "treeNode".
 */
public class DFAQuota extends AbstractTreeListPlugin implements TreeNodeClickListener, BeforeF7SelectListener {
	/**
	 * Used only by getStandardApiData to log the integration service's code, message and data.
	 */
	private static final Log logger = LogFactory.getLog(DFAQuota.class);
	@Override
	public void initialize() {
		// Each key of OPERATIONCHARACTER, lower-cased, is also the key of a button on the form, so
		// a new map entry needs a matching button control; the registered clicks arrive in
		// click().
		Iterator<Map.Entry<String, String>> iterator = IpoQuotaConsts.OPERATIONCHARACTER.entrySet().iterator();
		while((iterator.hasNext())) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey().toLowerCase();
			// getControl is used without a null check, so every key must have a matching button.
			Button btn = this.getControl(key);
			btn.addClickListener(this);
		}
		// Clicks on the operand tree go to treeNodeClick(), which inserts the clicked node into
		// the formula.
		TreeView treeView = getView().getControl("treeviewap");
		treeView.addTreeNodeClickListener(this);
	}

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {		
		// Only the caption is changed; the remaining show parameters pass through as given.
		FormShowParameter showParameter = (FormShowParameter)e.getSource();	    
	    showParameter.setCaption(IpoFinRptConsts.QUOTA_INFO_NAME);
	}
	 	    
	@Override
	public void beforeBindData(EventObject e) {
		((FormView) e.getSource()).getStatus();  
		// The three classification names and "n" are display-only; beforeBindData fills them from
		// the focused node of the parent list's tree.
		this.getView().setEnable(Boolean.FALSE,"firstclassification");
		this.getView().setEnable(Boolean.FALSE,"secondclassification");
		this.getView().setEnable(Boolean.FALSE,"thirdclassification");
		this.getView().setEnable(Boolean.FALSE,"n");
		// The parent view is the tree list that opened this form; its focused node gives the
		// classification of the record being edited.
		TreeView treeView =((IFormView) e.getSource()).getParentView().getControl("treeview");
		Map<String,Object> map = new HashMap<>(16);
		// Without a parent tree there is no classification to place the record in, so the save bar
		// button is disabled.
		if(null != treeView)
		{
			TreeView.TreeState treeState = treeView.getTreeState();
			map = treeState.getFocusNode();
		}
		else
		{
			// With treeView null, map stays the empty HashMap, so the classification block below
			// is skipped.
			this.getView().setEnable(Boolean.FALSE,"bar_save");
		}
		// No focus, or a focused root node (parentid ""), leaves every classification field empty.
		if(null == map || map.isEmpty() || Objects.equals("",map.get("parentid"))) {
		}
		else {
			// The focused node is loaded as a dfa_quota_type record; a null result leaves the
			// fields empty.
			DynamicObject third =  BusinessDataServiceHelper.loadSingle(map.get("id"), "dfa_quota_type");
			if(null != third)
			{
				// A type with no parent is a top-level classification, so only the first tier is
				// filled.
				if(null == third.getString("parent")) {
					this.getModel().setValue("firstbasicdata",third);
					this.getModel().setValue("firstclassification",third.getString("name"));
				}
				else {
					// The parent's level decides which tiers the focused node and its ancestors
					// fill.
					DynamicObject second =  BusinessDataServiceHelper.loadSingle(map.get("parentid"), "dfa_quota_type");
					if(null != second)
					{
						// Parent at level 3: the focused node fills the third tier, its parent the
						// second and the grandparent (loaded by parent_id) the first.
						if(second.getInt("level") == 3)
						{
							DynamicObject first =  BusinessDataServiceHelper.loadSingle(second.getLong("parent_id"), "dfa_quota_type");
							this.getModel().setValue("thirdbasicdata",third);
							this.getModel().setValue("secondbasicdata",second);
							this.getModel().setValue("firstbasicdata",first);
							this.getModel().setValue("thirdclassification",third.getString("name"));
							this.getModel().setValue("secondclassification",second.getString("name"));
							this.getModel().setValue("firstclassification",first.getString("name"));
						}
						else if(second.getInt("level") == 2)
						{
							// Parent at level 2: the focused node fills the second tier and its
							// parent the first; the third tier stays empty.
							this.getModel().setValue("secondbasicdata",third);
							this.getModel().setValue("firstbasicdata",second);
							this.getModel().setValue("secondclassification",third.getString("name"));
							this.getModel().setValue("firstclassification",second.getString("name"));
						}
						else
						{
							// Any other parent level puts the focused node in the first tier only.
							this.getModel().setValue("firstbasicdata",third);
							this.getModel().setValue("firstclassification",third.getString("name"));
						}
					}
				}
			}
		}	
		// calculationbasis is read with toString(), so it must already have a value here; its
		// value picks which operand tree loadTreeData builds.
		setVisible();
		//获取数据库下拉树形的数据
 		loadTreeData(getView().getControl("treeviewap"),getModel().getValue("calculationbasis").toString());
	}
    @Override
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
        // The client sends encoded field values; they are decoded with the handler for the form's
        // configured encoding before the base class sees them, and a null value passes through as
        // null.
        String type = getView().getFormShowParameter().getFormConfig().getKdEncoding();
        e.setValue(null == e.getValue() ? null : DecodeHandlerFactory.getDecodeHandler(type).decode(e.getValue().toString()));
        super.beforeFieldPostBack(e);
    }
	@Override
	public void afterBindData(EventObject e){
		super.afterBindData(e);
		// 向客户端发送规则配置控件的编码元素
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		// Sends the client the encoding elements for "formularule", which pairs with the decoding
		// done in beforeFieldPostBack.
		DecodeHandlerFactory.sendRuleEncodingElements("formularule", clientViewProxy);
		// Operation history is loaded only when the view is not in edit status.
		if(e.getSource() instanceof BaseView && !Objects.equals(OperationStatus.EDIT, ((BaseView)e.getSource()).getStatus())) {
			getUserOpeHistory();
		}
        // A display order of null or 0 counts as unset and is filled from the record's group; with
        // no group it stays unset.
        if (getModel().getValue("showrow") == null || ((Integer)getModel().getValue("showrow")) == 0) {
    		DynamicObject group = (DynamicObject) getModel().getValue("group");
    		if(null == group) {
    			return;
    		}
    		getInitShowRow(group);
    	}
	}
	
	/**
	 * Proposes a display order from how many indicator records the group already holds.
	 */
	private void getInitShowRow(DynamicObject group) {
		// Only ids are fetched, since the result is used for its size alone.
		DynamicObjectCollection query = QueryServiceHelper.query("dfa_quota_info", "id", new QFilter[] {new QFilter("group", "=", group.getLong("id"))});
		// Three records in the group give 4; an empty group gives 0 rather than 1, so the order
		// stays unset.
		getModel().setValue("showrow", query.isEmpty() ? 0 : query.size()+1);
	}
	@Override
	public void propertyChanged(PropertyChangedArgs e) {

		// The display name follows every change of "name"; save requires "showname" to be filled.
		if (Objects.equals("name",e.getProperty().getName())){
			getModel().setValue("showname",getModel().getValue("name"));
		}
		//计算规则
        if (Objects.equals("formularule",e.getProperty().getName())){
			// Translation needs the flat node list that loadTreeData last cached under "treeList";
			// the appId is passed through but neither callee reads it.
			String appId = this.getView().getFormShowParameter().getAppId();
			List<TreeNode> list = SerializationUtils.fromJsonStringToList(this.getPageCache().get("treeList")	, TreeNode.class);
			// An empty or null formula makes both helpers clear their output fields.
			Object formularule = getModel().getValue("formularule");
			String expression = null == formularule ? null : formularule.toString();
			//表达式转目录名字
        	formulatranslation(expression,list,appId);
        	//校验表达式语法
        	tranExpression(expression,appId);
        }
		//计算依据
		if(Objects.equals("calculationbasis",e.getProperty().getName())){
			// Only the first entry of the change set is used for the new basis.
			ChangeData[] changeSet = e.getChangeSet();
			if(changeSet != null && changeSet.length>0){
				ChangeData changeData = changeSet[0];
				Object newValue = changeData.getNewValue();
				// Every basis first shows the formula panels again, because the DIDC_QUOTA branch
				// below hides them.
				this.getView().setVisible(true, "formularule");
				this.getView().setVisible(true, "tranexpression");
				this.getView().setVisible(true, "formulatranslation");
				this.getView().setVisible(true, "treeviewap");
				this.getView().setVisible(true, "flexpanelap13");
				this.getView().setVisible(true, "flexpanelap11");
				// FINANCIAL_STATEMENTS enables the formula, applies value defaults with the money
				// unit (cal=true) and loads report types, report items and their dimensions as
				// operands.
				if(Objects.nonNull(newValue) && Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(),newValue)){
					this.getView().setEnable(Boolean.TRUE, "formularule");
					// Trace: flag=true, type=false sets valuetype DECIMAL, accuracy TWO_PALCES,
					// units MONEY, datasources FORMULA and notcalculate DENOMINATOR_ZERO.
					setCalDataEnable(true,false,true,true);
					//根据计算依据为指标下拉树形加载数据
					loadTreeData(this.getView().getControl("treeviewap"),newValue.toString());
				}
				else if(Objects.nonNull(newValue) && Objects.equals(CalculationbasisType.MANUAL_ASSIGNMENT.getValue(),newValue)){
				}
				else if(Objects.nonNull(newValue) && Objects.equals(CalculationbasisType.QUOTA.getValue(),newValue)){
					this.getView().setEnable(Boolean.TRUE, "formularule");
					// QUOTA uses the same defaults but with the percent unit, and loads quota
					// types and quota records as operands.
					setCalDataEnable(true,false,false,true);
					//根据计算依据为指标下拉树形加载数据
					loadTreeData(this.getView().getControl("treeviewap"),newValue.toString());
				}
				else if(Objects.nonNull(newValue) && Objects.equals(CalculationbasisType.DATABASE.getValue(),newValue)){
					this.getView().setEnable(Boolean.TRUE, "formularule");
					// DATABASE passes flag=false, which disables the detail fields and clears
					// valuetype, accuracy, units and notcalculate, leaving datasources at DATA;
					// its tree holds table columns from the integration service.
					setCalDataEnable(false,false,false,true);
					//根据计算依据为指标下拉树形加载数据
					loadTreeData(this.getView().getControl("treeviewap"),newValue.toString());
				}
				else if(Objects.nonNull(newValue) && Objects.equals(CalculationbasisType.ALL.getValue(),newValue)){
					this.getView().setEnable(Boolean.TRUE, "formularule");
					// ALL loads report items, quotas and table columns together, with the percent
					// unit as the default.
					setCalDataEnable(true,false,false,true);
					//根据计算依据为指标下拉树形加载数据
					loadTreeData(this.getView().getControl("treeviewap"),newValue.toString());
				}
				else if(Objects.nonNull(newValue) && Objects.equals(CalculationbasisType.DIDC_QUOTA.getValue(),newValue)){
					// DIDC_QUOTA needs no formula, so the formula, translation, syntax result,
					// tree and their two panels are hidden; save does not require a formula for
					// this basis either.
					this.getView().setVisible(false, "formularule");
					this.getView().setVisible(false, "tranexpression");
					this.getView().setVisible(false, "formulatranslation");
					this.getView().setVisible(false, "treeviewap");
					this.getView().setVisible(false, "flexpanelap13");
					this.getView().setVisible(false, "flexpanelap11");
					// The tree is still reloaded, so "treeList" matches the current basis even
					// while the tree is hidden.
					setCalDataEnable(true,false,false,true);
					loadTreeData(this.getView().getControl("treeviewap"),newValue.toString());
				}
				//----根据树形下拉配置生成表格
				String treeNode = this.getView().getPageCache().get("treeNode");
				if(StringUtils.isNotEmpty(treeNode) && Boolean.parseBoolean(treeNode))
				{
					// flag=false here, so only visibility changes; no combo items are reloaded and
					// no permission locks are applied.
					setAssembly(Boolean.parseBoolean(treeNode),false,false,true);
				}
				// Any basis change clears the formula and both derived fields, because their
				// tokens refer to nodes of the tree just replaced.
				getModel().setValue("formularule",null);
				getModel().setValue("tranexpression",null);
				getModel().setValue("formulatranslation",null);
			}
			
		}
		//分组
		if(Objects.equals("group",e.getProperty().getName())){
			// Choosing a group re-proposes the display order; clearing the group leaves the
			// current value.
			DynamicObject group = (DynamicObject) getModel().getValue("group");
			if(null != group) {
				getInitShowRow(group);
			}
		}
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs e) {
		FormOperate operate = (FormOperate) e.getSource();
		String key = operate.getOperateKey();
		// Checks run in a fixed order and the first failure shows a tip, cancels the save and
		// stops.
		if (Objects.equals("save", key)) {
			// A null or empty display name blocks the save.
			if(null == getModel().getValue("showname") || Objects.equals("",getModel().getValue("showname"))){
				this.getView().showTipNotification("请按要求填写“指标显示名称”");
				//单据业务校验失败，界面停留在当前页
				e.setCancel(Boolean.TRUE);
				return;
			}
			// Value type is required except for the DATABASE basis, whose branch in
			// propertyChanged clears it.
			if((null == getModel().getValue("valuetype") || Objects.equals("",getModel().getValue("valuetype")))
					&& !Objects.equals(CalculationbasisType.DATABASE.getValue(), getModel().getValue("calculationbasis"))){
				this.getView().showTipNotification("请按要求填写“值类型”");
				//单据业务校验失败，界面停留在当前页
				e.setCancel(Boolean.TRUE);
				return;
			}

			// The extra checks apply only while the "treeNode" cache flag is true.
			String treeNode = this.getView().getPageCache().get("treeNode");
			if(StringUtils.isNotEmpty(treeNode) && Boolean.parseBoolean(treeNode))
			{
				this.getView().getFormShowParameter().getAppId();
				// Data source must be set whenever the flag is true.
				if(null == getModel().getValue("datasources") || Objects.equals("",getModel().getValue("datasources"))){
					this.getView().showTipNotification("请按要求填写“数据来源”");
					e.setCancel(Boolean.TRUE);
					return;
				}
				// A formula is required unless the basis is DIDC_QUOTA, which hides the formula
				// field.
				if((null == getModel().getValue("formularule") || Objects.equals("",getModel().getValue("formularule")))
						&& !Objects.equals(CalculationbasisType.DIDC_QUOTA.getValue(), getModel().getValue("calculationbasis"))){
					this.getView().showTipNotification("请按要求填写“表达式”");
					e.setCancel(Boolean.TRUE);
					return;
				}
				// singlequarter must also be filled before the save can go ahead.
				if(null == getModel().getValue("singlequarter") || Objects.equals("",getModel().getValue("singlequarter"))){
					this.getView().showTipNotification("请按要求填写“是否单期间指标”");
					e.setCancel(Boolean.TRUE);
					return;
				}
			}
			this.getView().getFormShowParameter().getAppId();

			// With no number, the uniqueness and character checks are skipped and the save goes
			// ahead.
			Object number =getModel().getValue("number");
			if(null == number)
			{
				return;
			}
			// Assigned but not read anywhere below in this method.
			QuotaScene indicatorscenario = QuotaScene.INTELLIGENT;
			// The number may not repeat a classification number, since both kinds of number become
			// node ids in the operand tree.
			DynamicObjectCollection quotaType = QueryServiceHelper.query("dfa_quota_type", "id,number",
					new QFilter[] { new QFilter("number", "=", number)});
			if(!CollectionUtils.isEmpty(quotaType))
			{
				this.getView().showTipNotification("编码在指标分类目录中已存在");
				e.setCancel(Boolean.TRUE);
				return;
			}
			// The number also may not equal a column name fetched from the integration service;
			// this check only runs if a column list was cached on this page.
			String standardApiData = this.getPageCache().get("standardApiData");
			if(StringUtils.isNotEmpty(standardApiData))
			{
				List<Map<String,String>> apiList = SerializationUtils.fromJsonStringToList(standardApiData, Map.class);
				for(Map<String,String> api:apiList)
				{
					// The comparison is exact and case-sensitive against "columnName".
					if(Objects.equals(number.toString(),api.get("columnName")) )
					{
						this.getView().showTipNotification("编码在报表附注中已存在");
						e.setCancel(Boolean.TRUE);
						return;
					}
				}
			}
			
			// The number is inserted into formulas as an operand, so it may not contain an
			// operator or parenthesis, may not equal a function keyword (compared after
			// upper-casing) and may not contain "|", which setDataType uses to join number and id
			// in node ids.
			String numberStr = number.toString();
			if(numberStr.contains(IpoQuotaConsts.OPERATIONCHARACTER.get("plus")) ||
					numberStr.contains(IpoQuotaConsts.OPERATIONCHARACTER.get("subtract")) ||
					numberStr.contains(IpoQuotaConsts.OPERATIONCHARACTER.get("multiple")) ||
					numberStr.contains(IpoQuotaConsts.OPERATIONCHARACTER.get("divide")) ||
					numberStr.contains(IpoQuotaConsts.OPERATIONCHARACTER.get("leftparentheses")) ||
					numberStr.contains(IpoQuotaConsts.OPERATIONCHARACTER.get("rightparentheses")) ||
					Objects.equals(IpoQuotaConsts.OPERATIONCHARACTER.get("absvalue"),numberStr.toUpperCase()) ||
					Objects.equals(IpoQuotaConsts.OPERATIONCHARACTER.get("power"),numberStr.toUpperCase()) ||
					Objects.equals(IpoQuotaConsts.OPERATIONCHARACTER.get("a"),numberStr.toUpperCase()) ||
					Objects.equals(IpoQuotaConsts.OPERATIONCHARACTER.get("ttm"),numberStr.toUpperCase()) ||
					Objects.equals(IpoQuotaConsts.OPERATIONCHARACTER.get("mrq"),numberStr.toUpperCase()) ||
					numberStr.contains("|"))
			{
				this.getView().showTipNotification("编码存在特殊字符");
				e.setCancel(Boolean.TRUE);
				return;
			}
			// An empty-string year is stored as null; any other value is written back unchanged.
			getModel().setValue("year",
					null != getModel().getValue("year") && !Objects.equals("",getModel().getValue("year"))?getModel().getValue("year"):null);
		}
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		// Only the duplicate display-order confirmation raised in itemClick is handled, and only a
		// Yes answer saves.
		if (StringUtils.equals(messageBoxClosedEvent.getCallBackId(), "call_back_saveconfirm")) {
			if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
				// The form's save operation runs the checks in beforeDoOperation; a cancelled save
				// returns null.
				OperationResult operationResult = this.getView().invokeOperation("save");
				// A null result gets no notification; a failed result shows the operation's
				// message.
				if (null != operationResult && operationResult.isSuccess()) {
					this.getView().showSuccessNotification(
							ResManager.loadKDString("保存成功。", "DFAQuota_2", "fi-dfa-controller"), 5000);
				} else if (null != operationResult) {
					this.getView().showErrorNotification(operationResult.getMessage());
				}
			}
		}
	}
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String key = evt.getItemKey();
		// Saving from the toolbar first checks whether another record in the same group already
		// uses this display order.
		if ("save".equals(key)) {
			DynamicObject group = (DynamicObject) getModel().getValue("group");
			Object showrow = getModel().getValue("showrow");
			boolean isExist = false;
			// Without a group there is nothing to compare, so an empty collection is used and no
			// confirmation is shown.
			DynamicObjectCollection queryCollection = null == group ? new DynamicObjectCollection() : QueryServiceHelper.query("dfa_quota_info", "id", new QFilter[] {new QFilter("group", "=", group.getLong("id")), new QFilter("showrow", "=", showrow)});
			// The primary key is cast to Long; a record not yet saved is not found by the exists
			// check below.
			Long pkValue = (Long) getModel().getDataEntity(true).getPkValue();
			// Only records not yet stored are checked; saving an existing record skips the
			// duplicate prompt.
			if(!QueryServiceHelper.exists("dfa_quota_info", pkValue))
			{
				for(DynamicObject query : queryCollection)
				{
					// Example: a new record in group 7 with showrow 4, while stored record 12 in
					// group 7 also has 4, gives isExist true.
					if(query.getLong("id") != pkValue)
					{
						isExist = true;
						break;
					}
				}
			}
			// On a duplicate, the user must confirm, and the save then continues in
			// confirmCallBack under the same callback id.
			if(isExist)
			{
				// The id "call_back_saveconfirm" must match the id tested in confirmCallBack.
				ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("call_back_saveconfirm",this);
				String confirmTip = ResManager.loadKDString("当前分组已存在该显示顺序，是否继续？", "DFAQuota_1", "fi-dfa-controller");
				this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel, ConfirmTypes.Default,confirmCallBacks);
			}
			else
			{
				// No duplicate: save directly and report the result the same way confirmCallBack
				// does.
				OperationResult operationResult = this.getView().invokeOperation("save");
				if (null != operationResult && operationResult.isSuccess()) {
					this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "DFAQuota_2", "fi-dfa-controller"),5000);
				}
				else if (null != operationResult) {
					this.getView().showErrorNotification(operationResult.getMessage());
				}
			}
		}
	}

	@Override
	public void click(EventObject evt) {
		// Only the operator buttons registered in initialize reach this method; their key is the
		// lower-cased map key.
		Button btn =(Button)evt.getSource();
		String key = btn.getKey();
		operation(key);
		
	}

	

	@Override
	public void treeNodeClick(TreeNodeEvent evt) {
		// The focused node of the operand tree decides what is inserted, not the event payload.
		TreeView.TreeState treeState = ((TreeView)getView().getControl("treeviewap")).getTreeState();
		Map<String,Object> map = treeState.getFocusNode();
		if(null != map)
		{
			// Grouping nodes, the "0" root and "-1" (0 minus 1) are not operands, so clicking them
			// inserts nothing; this assumes the focus map carries an "isParent" entry.
			if((Boolean) map.get("isParent") || Objects.equals("0",map.get("id")) || Objects.equals(String.valueOf(Integer.parseInt("0")-1),map.get("id")))
			{
				return;
			}
			String parentName =null;
			// Only bases whose tree holds report items can have an operand under a named parent,
			// such as a report dimension under its item.
			if(Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(),getModel().getValue("calculationbasis"))
					|| Objects.equals(CalculationbasisType.ALL.getValue(),getModel().getValue("calculationbasis")))
			{
				// The node's parent id is looked up as a report item number; a non-empty display
				// name marks the node as a child operand.
				DynamicObject reportItem =QueryServiceHelper.queryOne("ipo_fin_report_item", "id,number,rptshowname", new QFilter[] {new QFilter("number","=",map.get("parentid"))});
				if(null != reportItem && StringUtils.isNotEmpty(reportItem.getString("rptshowname")) )
				{
					parentName = reportItem.getString("rptshowname")	;	
				}
				else
				{
					// If no report item matches, the parent id may be a table column cached from
					// the integration service, whose comment is used as the parent name.
					String standardApiData = this.getPageCache().get("standardApiData");
					if(StringUtils.isNotEmpty(standardApiData))
					{
						List<Map<String,String>> apiList = SerializationUtils.fromJsonStringToList(standardApiData, Map.class);
						for(Map<String,String> api:apiList)
						{
							if(Objects.equals(map.get("parentid").toString(),api.get("columnName")) )
							{
								parentName = api.get("columnComment")	;
								break;
							}
						}
					}
				}
			}						
			// A named parent gives a qualified token "parentid.id", for example item number X with
			// dimension Y gives "X.Y"; otherwise the node id alone is inserted.
			String formularule =StringUtils.isNotEmpty(parentName)?map.get("parentid")+"."+map.get("id"):map.get("id").toString();
			// Inserts at the formula's cursor position; the resulting change to "formularule" is
			// what triggers translation and the syntax check.
			FormulaEditHelper.insertExpression(this.getView(),"treeviewap","formularule",formularule	);
		}	
	}
	protected void setVisible() {
		
		//计算依据
		Object calculationbasis = getModel().getValue("calculationbasis");
		if(Objects.nonNull(calculationbasis) && Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(),calculationbasis))
		{
		}
		else if(Objects.nonNull(calculationbasis) &&	Objects.equals(CalculationbasisType.MANUAL_ASSIGNMENT.getValue(),calculationbasis))
		{
		}
		else if(!Objects.nonNull(calculationbasis)
				|| Objects.equals(CalculationbasisType.MULTIPLE_INDICATOR.getValue(),calculationbasis)){
		}
	}
	/**
	 * 设置表格控件的可见性，并按需加载下拉项
	 * @param result 控件是否可见
	 * @param flag 是否加载下拉项及权限处理
	 * @param isSelectedRow 是否选中指标
	 * @param isdefault 是否默认指标
	 */
	protected void setAssembly(boolean result,boolean flag,boolean isSelectedRow,boolean isdefault) {
		// The listed detail fields share one visibility, and flexpanelap14 takes the opposite one
		// below.
		this.getView().setVisible(result, "isenable");
		this.getView().setVisible(result, "accuracy");
		this.getView().setVisible(result, "units");
		this.getView().setVisible(result, "datasources");
		this.getView().setVisible(result, "notcalculate");
		this.getView().setVisible(result, "businessrelation");
		this.getView().setVisible(result, "groupquota");
		this.getView().setVisible(result, "industryaverage");
		this.getView().setVisible(result, "singlequarter");
		this.getView().setVisible(result, "flexpanelap4");
		this.getView().setVisible(result, "flexpanelap41");
		// Exactly one of flexpanelap14 and the detail panels is visible at a time.
		this.getView().setVisible(!result, "flexpanelap14");
		// Combo reload and permission locking run only when asked for; propertyChanged passes
		// false.
		if(flag)
		{
			//计算依据
			laodComboItem(result,CalculationbasisType.values(),isSelectedRow);
			//值类型
			laodComboItem(result,ValueType.values(),isSelectedRow);
			//指标场景
			laodComboItem(result,QuotaScene.values(),isSelectedRow);
			// The permission step runs last, so its locks override anything enabled earlier in
			// this method.
			setNonAdministratorEnable(result,isSelectedRow,isdefault);			
		}
		
	}
	/**
	 * 计算表格可编辑性
	 * @param flag true需要赋默认值,false清除默认值
	 * @param type true时不修改字段值
	 * @param cal 赋默认值时，true赋值金额单位，false赋值百分比
	 * @param isAdd 是否新增
	 */
	protected void setCalDataEnable(boolean flag,boolean type,boolean cal,boolean isAdd) {
		// The fields can only be re-enabled or disabled when the record is new or the current user
		// passes IpoPermUtil.getCurrentPerson(); otherwise their enablement is left alone.
		boolean isDefault = IpoPermUtil.getCurrentPerson();
		// units is set below but not in this enable list, so its enablement never changes here.
		if(isAdd || isDefault) {
			this.getView().setEnable(flag, "valuetype");
			this.getView().setEnable(flag, "accuracy");
			this.getView().setEnable(flag, "datasources");
			this.getView().setEnable(flag, "notcalculate");
		}
		// type=true leaves every value as it is; propertyChanged always passes false, so values
		// are always rewritten from there.
		if(flag && !type) {
			//值类型
			this.getModel().setValue("valuetype", ValueType.DECIMAL.getValue());
			this.getModel().setValue("accuracy", AccuracyType.TWO_PALCES.getValue());
			this.getModel().setValue("units", cal?UnitType.MONEY.getValue():UnitType.PERCENT.getValue());
			this.getModel().setValue("datasources", DataType.FORMULA.getValue());
			this.getModel().setValue("notcalculate", CalculateType.DENOMINATOR_ZERO.getValue());			
		}
		else if(!flag && !type){
			//值类型
			this.getModel().setValue("valuetype", null);
			this.getModel().setValue("accuracy", null);
			//计算单元
			this.getModel().setValue("units", null);
			this.getModel().setValue("datasources",DataType.DATA.getValue());
			this.getModel().setValue("notcalculate", null);
		}
	}
	
	protected void operation(String key) {
		// The key is looked up as given; for "clr" and "backspace" the character is not used.
		String character = IpoQuotaConsts.OPERATIONCHARACTER.get(key);
		// Both parentheses are padded with a space on each side, so inserted tokens stay apart in
		// the formula text.
		String leftparentheses = " "+ IpoQuotaConsts.OPERATIONCHARACTER.get("leftparentheses")+" ";
		String rightparentheses = " "+ IpoQuotaConsts.OPERATIONCHARACTER.get("rightparentheses")+" ";
		//清空表达式
		if(Objects.equals("clr", key))
		{
			// The year and the two derived fields are cleared along with the formula, and the
			// cursor returns to the start.
			this.getModel().setValue("formularule", "");
			this.getModel().setValue("formulatranslation", "");
			this.getModel().setValue("tranexpression", "");
			this.getModel().setValue("year", "");
			FormulaEditHelper.setCursorIndex(this.getView(),"formularule",0);
		}
		//退格
		else if(Objects.equals("backspace", key))
		{
			// Deletion at the cursor is left to FormulaEditHelper.
			FormulaEditHelper.backSpaceExpression(this.getView(),key,"formularule");
		}
		else
		{
			// ABS, TTM and MRQ are inserted as a function name followed by an empty padded
			// parenthesis pair, ready for an argument.
			if(Objects.equals("ABS", character) || Objects.equals("TTM", character) || Objects.equals("MRQ", character))
			{
				character = character + leftparentheses + rightparentheses;
			}
			
			else if(Objects.equals("^(1/N)", character))
			{
	
			   // The root operator is inserted after an empty parenthesis pair, which takes the
			   // base.
			   character = leftparentheses + rightparentheses + character;
			}
			// Every other key inserts its mapped character at the cursor position.
			FormulaEditHelper.insertExpression(this.getView(),key,"formularule",character);
		}
		if(Objects.equals("compindicators",key))
		{
			System.out.println("11111");
		}
		// The help label shows the description for the pressed key, including "clr" and
		// "backspace".
		Label label = this.getView().getControl("labelap");
		label.setText(IpoQuotaConsts.DESCRIPTION.get(key));	
	}
	/**
	 * 校验表达式语法，解析失败时写入错误信息
	 * @param expression 表达式
	 * @param appId 应用ID
	 */
	protected void tranExpression(String expression,String appId) {
		
		// An empty formula clears the result field rather than reporting an error.
		if(StringUtils.isEmpty(expression))
		{
			getModel().setValue("tranexpression", null);
			return;
		}
		String tranExpression=null;
        try {
        	// Dots are removed so a qualified "X.Y" reads as one variable, and the power token is
        	// removed before parsing; this affects only the checked copy, not the stored formula.
        	expression = expression.replace(".", "");
        	expression = expression.replace(IpoQuotaConsts.OPERATIONCHARACTER.get("power"),"");
    	    // Only parsing matters here; the extracted variables are discarded.
    	    FormulaEngine.extractVariables(expression);	   
        } catch (FormulaException formula) {
            // A FormulaException's cause message is preferred over its own message when a cause
            // exists.
            tranExpression = formula.getCause() != null ? formula.getCause().getMessage() : formula.getMessage();
        } catch (Exception e) {
          // Any other failure shows a fixed parse-error message.
          tranExpression = ResManager.loadKDString("表达式语法解析错误，自动翻译失败", "IPOQuota_0", "ipo-base-plugin");
        }
        // A null value means the formula parsed, so a non-empty "tranexpression" always holds an
        // error text.
        getModel().setValue("tranexpression", tranExpression);
	}
	/**
	 * 表达式目录转名字
	 * 
	 * @param expression
	 */
	protected void formulatranslation(String expression,List<TreeNode> list,String appId) {
		
		// An empty formula clears the translated text.
		if(StringUtils.isEmpty(expression))
		{
			getModel().setValue("formulatranslation", null);
			return;
		}
		// Each token from StringUtil.splitFormula is appended either translated or unchanged, so
		// operators and unknown operands pass through.
		StringBuilder newExpression =new StringBuilder();
		List<String> exp = StringUtil.splitFormula(expression);
		if(!CollectionUtils.isEmpty(exp)) {
			int size = exp.size();
			for(int i= 0;i < size;i++) {
				boolean loop = false;
				boolean endLoop = false;
				// With no dot, before is the whole token and last is empty; "X.Y" gives before "X"
				// and last "Y".
				String before = StringUtils.substringBeforeLast(exp.get(i), ".");
				String last = StringUtils.substringAfterLast(exp.get(i), ".");
				// For a qualified token, the parent's title (spaces removed) and a dot are written
				// first, and endLoop records that the parent was found.
				if(!StringUtils.isEmpty(last))
				{
					for(TreeNode tree:list)
					{
						if(Objects.equals(before,tree.getId()))
						{
							newExpression.append(tree.getText().replace(" ", ""));
							newExpression.append(".");
							endLoop = true;
							break;
						}
					}
				}
				// The operand itself is matched by id: last for qualified tokens, before
				// otherwise; a qualified token matches only if its parent was found.
				for(TreeNode node:list)
				{
					String str = StringUtils.isEmpty(last)?before:last;
					if(Objects.equals(str,node.getId()) &&
							((!StringUtils.isEmpty(last) && endLoop)
							|| StringUtils.isEmpty(last))
							)
					{
						newExpression.append(node.getText().replace(" ", ""));
						loop = true;
						break;
					}
				}
				// With no match the raw token is appended, so if only the parent matched, the
				// output holds "parenttitle." followed by the whole token.
				if(!loop) {
					newExpression.append(exp.get(i));
				}
			}
		}
		// Only the model field is updated; the page cache is not touched.
		getModel().setValue("formulatranslation", newExpression);
	}
	/**
	 * 树形下拉加载数据
	 * @param treeView 树形对象
	 * @param calType 计算依据
	 */
	protected void loadTreeData(TreeView treeView,String calType) {
		this.getView().getFormShowParameter().getAppId();
		// Nodes are rebuilt from scratch on each call, and the flat list is cached at the end.
		treeView.deleteAllNodes(); 
		List<TreeNode> treeNodeList =new ArrayList<>(16);
		// id is "-10" (0 minus 10), the root id for the ALL and DATABASE bases; every other basis
		// uses "0".
		String id = String.valueOf(Integer.parseInt("0")-10);
		// The root title comes from TREE_TITLE: index 0 for FINANCIAL_STATEMENTS, 1 for QUOTA, 2
		// for DATABASE and 3 for anything else.
		TreeNode root = new TreeNode("", 
				!Objects.equals(CalculationbasisType.ALL.getValue(), calType)  && !Objects.equals(CalculationbasisType.DATABASE.getValue(), calType)?"0":id
				, Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(), calType)?IpoQuotaConsts.TREE_TITLE[0]:Objects.equals(CalculationbasisType.QUOTA.getValue(), calType)?IpoQuotaConsts.TREE_TITLE[1]:Objects.equals(CalculationbasisType.DATABASE.getValue(), calType)?IpoQuotaConsts.TREE_TITLE[2]:IpoQuotaConsts.TREE_TITLE[3]); 
		root.setIsOpened(true);
		treeNodeList.add(root); 
		
		// DATABASE: group nodes "-1" and "-2" under the root; the column nodes of the first two
		// tables attach to them further down.
		if(Objects.equals(CalculationbasisType.DATABASE.getValue(), calType))
		{
			// Titles 4 and 5 here match the node pair that ALL places under "-3".
			TreeNode rootFin = new TreeNode(id, String.valueOf(Integer.parseInt("0")-1), IpoQuotaConsts.TREE_TITLE[4]);
            TreeNode rootQuota = new TreeNode(id, String.valueOf(Integer.parseInt("0")-2), IpoQuotaConsts.TREE_TITLE[5]);
            rootFin.setIsOpened(true);
            rootQuota.setIsOpened(true);
            treeNodeList.add(rootFin);
            treeNodeList.add(rootQuota);
            // Adds the shared "-6" and "-8" group nodes and the per-table group nodes under the
            // root.
            setDataBaseRoot(id,treeNodeList);
		}
		
		// ALL: "-1" holds report types, "-2" quota types and "-3" the database part, with "-4" and
		// "-5" under "-3" for the first two tables.
		if(Objects.equals(CalculationbasisType.ALL.getValue(), calType))
		{
			// The same ids "-1" and "-2" stand for different groups than under DATABASE, so later
			// parent choices depend on calType.
			TreeNode rootFin = new TreeNode(id ,String.valueOf(Integer.parseInt("0")-1),IpoQuotaConsts.TREE_TITLE[0]);
			TreeNode rootQuota = new TreeNode(id, String.valueOf(Integer.parseInt("0")-2), IpoQuotaConsts.TREE_TITLE[1]);
			TreeNode rootTemplate = new TreeNode(id, String.valueOf(Integer.parseInt("0")-3), IpoQuotaConsts.TREE_TITLE[2]);
			// Under ALL, the first two tables' columns attach to "-4" and "-5" instead of "-1" and
			// "-2".
			TreeNode node1 = new TreeNode(rootTemplate.getId(), String.valueOf(Integer.parseInt("0")-4), IpoQuotaConsts.TREE_TITLE[4]);
			TreeNode node2 = new TreeNode(rootTemplate.getId(), String.valueOf(Integer.parseInt("0")-5), IpoQuotaConsts.TREE_TITLE[5]);
			rootFin.setIsOpened(true);
			rootQuota.setIsOpened(true);
			rootTemplate.setIsOpened(true);
			node1.setIsOpened(true);
			node2.setIsOpened(true);
			treeNodeList.add(rootFin);
			treeNodeList.add(rootQuota);
			treeNodeList.add(rootTemplate);
			treeNodeList.add(node1);
			treeNodeList.add(node2);
			// Here the table group nodes hang under "-3" rather than under the root.
			setDataBaseRoot(rootTemplate.getId(),treeNodeList);
		}
		
		
		// Records from both entity kinds are collected into one list and turned into nodes in a
		// single pass further down.
		DynamicObjectCollection dynamicObjectCollection =new DynamicObjectCollection();
		//----获取依据
		if(Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(),calType)
				|| Objects.equals(CalculationbasisType.ALL.getValue(), calType))
		{
			// All report types, plus report items whose istext is not "1", ordered by their show
			// rows.
			DynamicObjectCollection reportType = QueryServiceHelper.query("ipo_fin_report_type", "id,number,name",null, "number asc");
			DynamicObjectCollection reportItem = QueryServiceHelper.query("ipo_fin_report_item", "id,number,rptshowname,group,group.number,showrows,istext",
					new QFilter[] { new QFilter("istext", "!=", "1") }, "showrows asc");
			dynamicObjectCollection.addAll(reportType);
			dynamicObjectCollection.addAll(reportItem);
		}
		//指标
		if(Objects.equals(CalculationbasisType.QUOTA.getValue(),calType )
				|| Objects.equals(CalculationbasisType.ALL.getValue(), calType))
		{
			// These fixed numbers are left out of both quota types and quota records, because the
			// same number filter is applied to both queries.
			List<String> numberlist = Arrays.asList(new String[] { "DB_09","DB_09_01","DB_09_02","DB_09_03","DB_09_04","DB_09_05" });
			QFilter filter =new QFilter("number", "not in", numberlist);
			// Quota types are ordered by id and quota records by showrow, which sets each group's
			// sibling order.
			DynamicObjectCollection quotaType = QueryServiceHelper.query("dfa_quota_type", "id,number,name,parent,parent.number,showrows",
					new QFilter[] { filter }, "id asc");
			DynamicObjectCollection quotaInfo = QueryServiceHelper.query("dfa_quota_info", "id,number,showname,group,group.number,showrow",
					new QFilter[] {  filter }, "showrow asc");
			dynamicObjectCollection.addAll(quotaType);
			dynamicObjectCollection.addAll(quotaInfo);
		}
		//---获取数据库
		if(Objects.equals(CalculationbasisType.DATABASE.getValue(),calType))
		{
			// Twelve table names; the ids used for nodes drop the first six characters, so
			// "t_ipo_top5_customer" becomes "top5_customer".
			String[] tables = ("t_ipo_employee_structure,t_ipo_company_patent,"+
            "t_ipo_top5_customer,t_ipo_top5_supplier,t_ipo_management_cost,"+
            "t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,"+
            "t_ipo_stock_capital_marke,recurrent_profit_and_loss,t_ipo_main_structure").split(",");
			// size is 10, so only the first ten tables are requested from the integration service.
			int size = tables.length -2;
			String selectTableName = String.join(",", Arrays.copyOfRange(tables,0,size ));
			List<Map<String,String>> apiList = getStandardApiData(selectTableName);	
			apiList.stream().forEach((bean)->{
				// Key and date columns are skipped, so they never become operands.
				if(Objects.equals("fid", bean.get("columnName")) || Objects.equals("freportdate", bean.get("columnName"))
						 || Objects.equals("fstock_code", bean.get("columnName")))
				{
					return ;
				}
				String[] tableName = ("t_ipo_employee_structure,t_ipo_company_patent,"+
                "t_ipo_top5_customer,t_ipo_top5_supplier,t_ipo_management_cost,"+
                "t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,"+
                "t_ipo_stock_capital_marke,recurrent_profit_and_loss,t_ipo_main_structure").split(",");
				// Column parent: table 0 goes under "-1", table 1 under "-2", tables 2 to 8 under
				// their own table node, and any other table under "stock_capital_marke".
				TreeNode treeNode = new TreeNode(Objects.equals(tableName[0],bean.get("tableName"))?String.valueOf(Integer.parseInt("0")-1):Objects.equals(tableName[1],bean.get("tableName"))?String.valueOf(Integer.parseInt("0")-2)
						:Objects.equals(tableName[2], bean.get("tableName"))?tableName[2].substring(6):Objects.equals(tableName[3], bean.get("tableName"))?tableName[3].substring(6):Objects.equals(tableName[4], bean.get("tableName"))?tableName[4].substring(6):
							Objects.equals(tableName[5], bean.get("tableName"))?tableName[5].substring(6):Objects.equals(tableName[6], bean.get("tableName"))?tableName[6].substring(6):Objects.equals(tableName[7], bean.get("tableName"))?tableName[7].substring(6):Objects.equals(tableName[8], bean.get("tableName"))?tableName[8].substring(6):tableName[9].substring(6), bean.get("columnName"), bean.get("columnComment"));
				treeNode.setIsOpened(true);
				// contains() relies on TreeNode.equals to skip a column node already in the list.
				if(!treeNodeList.contains(treeNode))
				{
					treeNodeList.add(treeNode);
				}
			});
			//手动添加成立日期
			TreeNode treeNode = new TreeNode(String.valueOf(Integer.parseInt("0")-6),"gszl004", "公司成立日期");
			treeNode.setIsOpened(true);
			treeNodeList.add(treeNode);
		}
		//合并查询
		if(Objects.equals(CalculationbasisType.ALL.getValue(),calType))
		{
			// Repeats the DATABASE column load for ALL, with the first two tables moved under "-4"
			// and "-5".
			String[] tables = ("t_ipo_employee_structure,t_ipo_company_patent,"+
            "t_ipo_top5_customer,t_ipo_top5_supplier,t_ipo_management_cost,"+
            "t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,"+
            "t_ipo_stock_capital_marke,recurrent_profit_and_loss,t_ipo_main_structure").split(",");
			int size = tables.length -2;
			String selectTableName = String.join(",", Arrays.copyOfRange(tables,0,size ));
			List<Map<String,String>> apiList = getStandardApiData(selectTableName);	
			// This second fetch overwrites the "standardApiData" cache entry with the same table
			// list.
			apiList.stream().forEach((bean)->{
				if(Objects.equals("fid", bean.get("columnName")) || Objects.equals("freportdate", bean.get("columnName"))
						 || Objects.equals("fstock_code", bean.get("columnName")))
				{
					return ;
				}
				String[] tableName = ("t_ipo_employee_structure,t_ipo_company_patent,"+
                "t_ipo_top5_customer,t_ipo_top5_supplier,t_ipo_management_cost,"+
                "t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,"+
                "t_ipo_stock_capital_marke,recurrent_profit_and_loss,t_ipo_main_structure").split(",");
				// Same parent mapping as the DATABASE branch, except tables 0 and 1 map to "-4"
				// and "-5".
				TreeNode treeNode = new TreeNode(Objects.equals(tableName[0],bean.get("tableName"))?String.valueOf(Integer.parseInt("0")-4):Objects.equals(tableName[1],bean.get("tableName"))?String.valueOf(Integer.parseInt("0")-5)
						:Objects.equals(tableName[2], bean.get("tableName"))?tableName[2].substring(6):Objects.equals(tableName[3], bean.get("tableName"))?tableName[3].substring(6):Objects.equals(tableName[4], bean.get("tableName"))?tableName[4].substring(6):
							Objects.equals(tableName[5], bean.get("tableName"))?tableName[5].substring(6):Objects.equals(tableName[6], bean.get("tableName"))?tableName[6].substring(6):Objects.equals(tableName[7], bean.get("tableName"))?tableName[7].substring(6):Objects.equals(tableName[8], bean.get("tableName"))?tableName[8].substring(6):tableName[9].substring(6), bean.get("columnName"), bean.get("columnComment"));
				treeNode.setIsOpened(true);
				if(!treeNodeList.contains(treeNode))
				{
					treeNodeList.add(treeNode);
				}
			});
			//手动添加成立日期
			TreeNode treeNode = new TreeNode(String.valueOf(Integer.parseInt("0")-6),"gszl004", "公司成立日期");
			treeNode.setIsOpened(true);
			treeNodeList.add(treeNode);
		}
		// The report and quota records collected above are turned into nodes here.
		dynamicObjectCollection.stream().forEach((dynamicObject)->{
			String number = dynamicObject.getString("number");
			// The three top-level report numbers, and any record whose entity is named
			// "xkbd_rptitemgroup", hang directly under the root group.
			boolean result = Objects.equals(IpoFinRptConsts.HBLRB[0],number) || Objects.equals(IpoFinRptConsts.HBXZLLB[0],number) || Objects.equals(IpoFinRptConsts.HBZCFZB[0],number)
					|| Objects.equals("xkbd_rptitemgroup",dynamicObject.getDataEntityType().getName());
			// Otherwise the parent is group.number when the record has a group property (report
			// items, quota records), else parent.number, falling back to "0".
			String parentId = result?"0":dynamicObject.getDataEntityType().getProperties().containsKey("group")?dynamicObject.getString("group.number"):StringUtils.isEmpty(dynamicObject.getString("parent.number"))?"0":
				dynamicObject.getString("parent.number");
			if(Objects.equals(CalculationbasisType.ALL.getValue(),calType))
			{
				// Under ALL, root-level records go to "-1" and parentless quota types go to "-2",
				// keeping report and quota branches apart.
				parentId = result?String.valueOf(Integer.parseInt("0")-1):dynamicObject.getDataEntityType().getProperties().containsKey("group")?dynamicObject.getString("group.number"):StringUtils.isEmpty(dynamicObject.getString("parent.number"))?String.valueOf(Integer.parseInt("0")-2):
					dynamicObject.getString("parent.number");
			}
			// The node id is the record number; the title is taken from name, else rptshowname,
			// else showname.
			TreeNode treeNode = new TreeNode(parentId,dynamicObject.getString("number"), dynamicObject.getDataEntityType().getProperties().containsKey("name")?
					dynamicObject.getString("name"):dynamicObject.getDataEntityType().getProperties().containsKey("rptshowname")?dynamicObject.getString("rptshowname"):dynamicObject.getString("showname"));
			treeNode.setIsOpened(true);
			treeNodeList.add(treeNode);
			// Only report items, and only for the bases that show reports, get data-dimension
			// children.
			if(!result && (Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(),calType)
					|| Objects.equals(CalculationbasisType.ALL.getValue(), calType)))
			{
				// Dimensions depend on which report the item's group belongs to; records without a
				// group get none.
				String parentNumber =  dynamicObject.getDataEntityType().getProperties().containsKey("group")?dynamicObject.getString("group.number"):null;
				Arrays.stream(DataDimension.values()).forEach((type)->{
				String treeNodeId =null;
				//损益类
				if(Objects.equals(IpoFinRptConsts.HBLRB[0],parentNumber) || Objects.equals(IpoFinRptConsts.HBXZLLB[0],parentNumber))
				{
					// Items of the two flow statements get the six period and accumulated
					// dimensions.
					if(Objects.equals(type, DataDimension.INCURREND_BALANCE)
							|| Objects.equals(type, DataDimension.YEAR_BALANCE)
							|| Objects.equals(type, DataDimension.LAST_YEAR_BALANCE)
							|| Objects.equals(type, DataDimension.LAST_YEAR_TOTAL_BALANCE)
							|| Objects.equals(type, DataDimension.PRE_BALANCE)
							|| Objects.equals(type, DataDimension.YEAR_BALANCE_N))
					{
						treeNodeId = treeNode.getId();
					}
				}
				else if(Objects.equals(IpoFinRptConsts.HBZCFZB[0],parentNumber))
				{
					// Items of the balance statement get the five balance dimensions.
					if(Objects.equals(type, DataDimension.CLOSING_BALANCE)
							|| Objects.equals(type, DataDimension.YEAR_OPENING_BALANCE)
							|| Objects.equals(type, DataDimension.LAST_YEAR_CLOSING_BALANCE)
							|| Objects.equals(type, DataDimension.PRE_CLOSING_BALANCE)
							|| Objects.equals(type, DataDimension.CLOSING_BALANCE_N))
					{
						treeNodeId =treeNode.getId();
					}
				}
					// A set treeNodeId means the dimension applies to this item's report.
					if(StringUtils.isNotEmpty(treeNodeId))
					{
						// Dimension nodes use the enum value as their id, so each item's dimension
						// becomes the qualified token "item.value" when clicked.
						TreeNode dimensionNode = new TreeNode(treeNode.getId(), 
								type.getValue(), type.getTitle());
						dimensionNode.setIsOpened(true);
						treeNodeList.add(dimensionNode);
					}
				});
			}
		});
		//--判断是否为根目录
		String parentId = !Objects.equals(CalculationbasisType.ALL.getValue(), calType)
				&& !Objects.equals(CalculationbasisType.DATABASE.getValue(), calType)?"0":String.valueOf(Integer.parseInt("0")-10);
		// Only the root is added directly; TreeUtil.loadChildNode is given the whole flat list to
		// build the children under it.
		treeNodeList.stream().forEach((bean)->{
			if(Objects.equals(parentId,bean.getId()))
			{
				// The root's parent id is cleared before it is attached to the view.
				bean.setParentid("");
				// A node whose parent id matches no node in the list does not hang under this
				// root.
				treeView.addNode(TreeUtil.loadChildNode(bean,treeNodeList,parentId));
			}		
			
		});
		// The tree is shown expanded at its root and cannot be rearranged by drag and drop.
		treeView.setRootVisible(true); 
		treeView.expand(!Objects.equals(CalculationbasisType.ALL.getValue(), calType) && !Objects.equals(CalculationbasisType.DATABASE.getValue(), calType)?"0":id);
		treeView.setDraggable(false);
		treeView.setDroppable(false);
		treeView.getTreeState();
		// The cached flat list is what formulatranslation matches formula tokens against.
		this.getPageCache().put("treeList", SerializationUtils.toJsonString(treeNodeList));
	}
	/**
	 * The array type passed in picks the enum: CalculationbasisType[], ValueType[], or QuotaScene
	 * values for anything else.
	 */
	protected void laodComboItem(boolean result,Object[] obj, boolean flag) {
		this.getView().getFormShowParameter().getAppId();
		//下拉框对应选择项功能
		List<ComboItem> comboItems = new ArrayList<>(16);
		
		// The enum values are re-fetched from the array's type, so the contents of obj do not
		// matter.
		Arrays.stream((obj instanceof CalculationbasisType[]?CalculationbasisType.values():obj instanceof ValueType[]?ValueType.values():QuotaScene.values())).forEach((type)->{			
			// Calculation bases are listed only when result is false, leaving out QUOTA, DATABASE,
			// ALL and DIDC_QUOTA; with result true none are listed.
			boolean calculationbasis =obj instanceof CalculationbasisType[] &&
					( !result && !(Objects.equals(type, CalculationbasisType.QUOTA) || Objects.equals(type, CalculationbasisType.DATABASE)
					|| Objects.equals(type, CalculationbasisType.ALL) || Objects.equals(type, CalculationbasisType.DIDC_QUOTA)));
			boolean valueType =obj instanceof ValueType[];
			// Scenes: result false gives only INTELLIGENT; result true gives every scene except
			// INTELLIGENT.
			boolean quotaScene = obj instanceof QuotaScene[] &&
					 (!result && Objects.equals(type, QuotaScene.INTELLIGENT)
					|| result && !Objects.equals(type, QuotaScene.INTELLIGENT));
			// Every ValueType is always included.
			if(calculationbasis || valueType ||quotaScene)
			{
				ComboItem comboItem = new ComboItem();
				comboItem.setCaption(
						new LocaleString(obj instanceof CalculationbasisType[]?
								((CalculationbasisType)type).getTitle():
						obj instanceof ValueType[]?((ValueType)type).getTitle():
									((QuotaScene)type).getTitle()));
				comboItem.setValue(obj instanceof CalculationbasisType[]?
						((CalculationbasisType)type).getValue():obj instanceof ValueType[]?
								((ValueType)type).getValue():
									((QuotaScene)type).getValue());
				comboItems.add(comboItem);
			}
		});
		// When no row is selected, defaults are written: FINANCIAL_STATEMENTS for the basis array,
		// otherwise DECIMAL into "valuetype" (QuotaScene calls included).
		if(!flag)
		{
			getModel().setValue(obj instanceof CalculationbasisType[]?"calculationbasis":"valuetype", obj instanceof CalculationbasisType[]?CalculationbasisType.FINANCIAL_STATEMENTS.getValue():ValueType.DECIMAL.getValue());
			// With result true, accuracy and notcalculate get their defaults; otherwise both are
			// cleared.
			getModel().setValue("accuracy", result?AccuracyType.TWO_PALCES.getValue():null);
			getModel().setValue("notcalculate", result?CalculateType.DENOMINATOR_ZERO.getValue():null);
		}
	}
	/**
	 * 非管理员权限处理
	 * @param flag true选中指标，false没有选中指标
	 * @param isdefault 是否默认指标
	 */
	protected void setNonAdministratorEnable(boolean result,boolean flag,boolean isdefault) {
		// isdefault is never editable on this form; it is only set in code below.
		this.getView().setEnable(false, "isdefault");
		//是否为管理员(默认)
		boolean isDefault = IpoPermUtil.getCurrentPerson();
		// With a selected indicator its stored flag is kept; a new one takes the current user's
		// administrator status.
		this.getModel().setValue("isdefault", flag?getModel().getValue("isdefault"):isDefault);
		
		// A non-administrator opening a selected default indicator gets a read-only form for all
		// the fields listed.
		if(!isDefault && flag && isdefault) {
			
			// Every field that defines or displays the indicator is disabled, including the
			// formula tree and the display order.
			this.getView().setEnable(false, "number");
			//指标显示名称
			this.getView().setEnable(false, "name");
			//计算依据
			this.getView().setEnable(false, "calculationbasis");
			//值类型
			this.getView().setEnable(false, "valuetype");
			//精度
			this.getView().setEnable(false, "accuracy");
			//计算单元
			this.getView().setEnable(false, "units");
			//数据来源
			this.getView().setEnable(false, "datasources");
			//不计算
			this.getView().setEnable(false, "notcalculate");
			//表达式
			this.getView().setEnable(false, "formularule");
			//翻译表达式
			this.getView().setEnable(false, "tranexpression");
			this.getView().setEnable(false, "formulatranslation");
			this.getView().setEnable(false, "treeviewap");
			//表格整体
			this.getView().setEnable(false, "flexpanelap41");
			//业务线显示顺序
			this.getView().setEnable(false, "showrow");

			this.getView().setEnable(false, "businessrelation");
			this.getView().setEnable(false, "groupquota");
			this.getView().setEnable(false, "industryaverage");
			this.getView().setEnable(false, "singlequarter");

			this.getView().setEnable(false, "creater");
			this.getView().setEnable(false, "createtime");
			this.getView().setEnable(false, "modifier");
			this.getView().setEnable(false, "modifytime");

			
			return;
		}
	}
	/**
	 * 调用数据集成接口S0065，获取指定表的字段
	 * @param tableName 逗号分隔的表名
	 */
	protected List<Map<String,String>> getStandardApiData(String tableName)
	{
		//---调用数据集成接口(S0065)
		Map<String, Object> request = new HashMap<>(16);
		// The comma-separated table list becomes the "tableNames" JSON array expected by the
		// service.
		request.put("tableNames",	Arrays.asList(tableName.split(",")));
		// Calls the data integration service "DaasService" in app "di"/"dm" with interface S0065;
		// the response map is expected to hold code, message and data.
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("di", "dm", 
				"DaasService", "invokeService", new Object[]{"IPO", "S0065", SerializationUtils.toJsonString(request)});
		// Logs code, message and the full data on every call, before the result is checked.
		logger.info("获取人员/专利/非经常性损益表属性,API响应状态,响应信息：{}，{}，{}", result.get("code"), result.get("message"), SerializationUtils.toJsonString(result.get("data")));
		// result.get("code") is parsed as an integer, so a response without a code throws here.
		if(ApiResponseCode.SUCCESS == Integer.parseInt(result.get("code").toString()))
		{
			// Each entry is read elsewhere through its "tableName", "columnName" and
			// "columnComment" keys.
			List<	Map<String,String>> list = (List<Map<String,String>>)result.get("data");
			// The same twelve-table list as in loadTreeData; the first ten form the allowed
			// request.
			String[] tables = ("t_ipo_employee_structure,t_ipo_company_patent,"+
	                "t_ipo_top5_customer,t_ipo_top5_supplier,t_ipo_management_cost,"+
	                "t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,"+
	                "t_ipo_stock_capital_marke,recurrent_profit_and_loss,t_ipo_main_structure").split(",");
			//存入表属性字段
			if(String.join(",", Arrays.copyOfRange(tables, 0, tables.length -2)).contains(tableName))
			{
				// The column list is cached only when the requested names are a substring of the
				// ten-table list, which the callers in loadTreeData always satisfy.
				this.getPageCache().put("standardApiData", SerializationUtils.toJsonString(list));
			}
			// The returned list holds the service's raw data.
			return list;
		}
		// A non-success code yields an empty list, so no column nodes appear and the cache keeps
		// its previous value.
		return new ArrayList<Map<String,String>>(16);
	}
	protected void setDataType(DynamicObject dy,DynamicObject[] rptItem,
			DynamicObjectCollection rptDataType,
			JSONArray parameterSetting,List<TreeNode> treeNodeList) {
		
		// A null item array adds nothing to the list.
		if(null == rptItem)
		{
			return;
		}
		// Only assistant-data detail records get children here: each report item whose
		// customptynew.id equals dy's id.
		Arrays.stream(rptItem).forEach((dynamicObject)->{
			// Items linked to a different assistant record are skipped.
			if(Objects.equals("bos_assistantdata_detail",dy.getDataEntityType().getName()) && 
			Objects.equals(dynamicObject.getString("customptynew.id"), dy.getString("id")))
			{
				// The item node id joins number and id with "|", which is why save rejects numbers
				// containing "|".
				TreeNode itemNode = new TreeNode(dy.getString("id"), 
						dynamicObject.getString("number")+"|"+dynamicObject.getString("id"), dynamicObject.getString("rptshowname"));
				itemNode.setIsOpened(true);
				treeNodeList.add(itemNode);
				// Cost grows as data types times settings times listed ids, for each matching
				// item.
				rptDataType.stream().forEach((type)->{
					parameterSetting.stream().forEach((setting)->{
						JSONObject item =(JSONObject) setting;
						// reportitemtype holds comma-separated ids; for example "5,6" with
						// datatype "9" attaches type 9 under each item whose customptynew.id is 5
						// or 6.
						String[] reportitemtype = item.getString("reportitemtype").split(",");
						Arrays.stream(reportitemtype).forEach((bean)->{
							// datatype is read with toString(), so every setting must carry it.
							if(Objects.equals(bean, dynamicObject.getString("customptynew.id"))
									&& Objects.equals(item.get("datatype").toString(), type.getString("id")))
							{
								TreeNode treeNode = new TreeNode(dynamicObject.getString("number")+"|"+dynamicObject.getString("id"), 
										type.getString("number")+"|"+type.getString("id"), type.getString("name"));
								treeNode.setIsOpened(true);
								treeNodeList.add(treeNode);
							}
						});
						
					});
				});
			}
		});
				
	}
	protected void getUserOpeHistory() {
	}
	//获取专业板块的根目录
	protected void setDataBaseRoot(String id,List<TreeNode> treeNodeList)
	{
		// Group node "-6" holds the fixed column node added in loadTreeData.
		TreeNode rootOthers = new TreeNode(id, 
				String.valueOf(Integer.parseInt("0")-6), IpoQuotaConsts.TREE_TITLE[7]);
		rootOthers.setIsOpened(true);
		treeNodeList.add(rootOthers);
		
		//获取主管报表下（主要供应商和客户，期间费用）
		TreeNode rootFinReport = new TreeNode(id, 
				String.valueOf(Integer.parseInt("0")-8), IpoQuotaConsts.TREE_TITLE[9]);
		// Node "-8" groups the seven cost and top-five tables below it.
		rootFinReport.setIsOpened(true);
		treeNodeList.add(rootFinReport);

		// Node ids come from the table names minus their first six characters, which matches the
		// parent ids given to column nodes in loadTreeData.
		String[] tables = ("t_ipo_employee_structure,t_ipo_company_patent,"+
                "t_ipo_top5_customer,t_ipo_top5_supplier,t_ipo_management_cost,"+
                "t_ipo_sale_cost,t_ipo_fincost,t_ipo_rd_cost,t_ipo_employment_cost,"+
                "t_ipo_stock_capital_marke,recurrent_profit_and_loss,t_ipo_main_structure").split(",");
        //前五名客户
        TreeNode rootTop5Customer = new TreeNode(rootFinReport.getId(), tables[2].substring(6), IpoQuotaConsts.TREE_TITLE[10]);
        // The remaining six table nodes follow the same pattern with titles 11 to 16.
        rootTop5Customer.setIsOpened(true);
        treeNodeList.add(rootTop5Customer);
        //前五名供应商
        TreeNode rootTop5Supplier = new TreeNode(rootFinReport.getId(), tables[3].substring(6), IpoQuotaConsts.TREE_TITLE[11]);
        rootTop5Supplier.setIsOpened(true);
        treeNodeList.add(rootTop5Supplier);

        //管理费用
        TreeNode rootOverHead = new TreeNode(rootFinReport.getId(), tables[4].substring(6), IpoQuotaConsts.TREE_TITLE[12]);
        rootOverHead.setIsOpened(true);
        treeNodeList.add(rootOverHead);

        //销售费用
        TreeNode rootSellExp = new TreeNode(rootFinReport.getId(), tables[5].substring(6), IpoQuotaConsts.TREE_TITLE[13]);
        rootSellExp.setIsOpened(true);
        treeNodeList.add(rootSellExp);

        //财务费用
        TreeNode rootFinExp = new TreeNode(rootFinReport.getId(), tables[6].substring(6), IpoQuotaConsts.TREE_TITLE[14]);
        rootFinExp.setIsOpened(true);
        treeNodeList.add(rootFinExp);

        //研发费用
        TreeNode rootRdExp = new TreeNode(rootFinReport.getId(), tables[7].substring(6), IpoQuotaConsts.TREE_TITLE[15]);
        rootRdExp.setIsOpened(true);
        treeNodeList.add(rootRdExp);

        //员工成本
        TreeNode rootEmpCost = new TreeNode(rootFinReport.getId(), tables[8].substring(6), IpoQuotaConsts.TREE_TITLE[16]);
        rootEmpCost.setIsOpened(true);
        treeNodeList.add(rootEmpCost);

         //资本资产市场价值表

        TreeNode rootCapitalMarket = new TreeNode(id, tables[9].substring(6), IpoQuotaConsts.TREE_TITLE[18]);        
        // The capital market table is placed directly under the given id, not under "-8".
        rootCapitalMarket.setIsOpened(true);
        treeNodeList.add(rootCapitalMarket);
		
	}
    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        //获取当前字段标识
        event.getProperty().getName();
        final ListShowParameter param = (ListShowParameter) event.getFormShowParameter();
    }
    @Override
    public void registerListener(EventObject e) {
        // Toolbar clicks reach itemClick, and the two indicator fields get their own F7 handlers
        // instead of this class's beforeF7Select.
        super.registerListener(e);
        addItemClickListeners("tbmain");
        addClickListeners("save");        
        // Both controls must exist on the form; they are used without a null check.
        BasedataEdit companyIndicators = this.getControl("compindicators");
        BasedataEdit overseaCompanyIndicators = this.getControl("oscompindicators");

        // Method references tie each field to a handler that limits the selectable indicators to
        // one group tree.
        companyIndicators.addBeforeF7SelectListener(this::companyIndicatorsBeforeF7Select);
        overseaCompanyIndicators.addBeforeF7SelectListener(this::overseaCompanyIndicatorsBeforeF7Select);
    }
    private void companyIndicatorsBeforeF7Select(BeforeF7SelectEvent event) {
        // The same group filters limit both the group tree of the F7 list and its rows.
        ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
        ListFilterParameter filterParam = showParameter.getListFilterParameter();
        // The group number is passed as a literal and resolved to a level in getIndicatorsFilter.
        QFilter[] companyIndicatorsGroup = getIndicatorsFilter("599"); 
        for (QFilter qFilter : companyIndicatorsGroup) {
            // The tree filter list is changed in place; an unknown group number adds nothing to
            // it.
            showParameter.getTreeFilterParameter().getQFilters().add(qFilter);
        }
        // The ids of the groups passing the filter become an "in" condition on the list's group
        // field.
        DynamicObjectCollection indicatorGroups = QueryServiceHelper.query("global_stock_metric_group","id", companyIndicatorsGroup);
        List<Long> indicatorGroupsNum = indicatorGroups.stream().map(item -> item.getLong("id"))
                .collect(Collectors.toList());
        // An indicator shows only if its group is one of those found.
        filterParam.getQFilters().add(new QFilter("group", "in", indicatorGroupsNum));
    }
    private void overseaCompanyIndicatorsBeforeF7Select(BeforeF7SelectEvent event) {
        // Same as the handler above, but for the other group number.
        ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
        ListFilterParameter filterParam = showParameter.getListFilterParameter();
        QFilter[] companyIndicatorsGroup = getIndicatorsFilter("691160"); 
        for (QFilter qFilter : companyIndicatorsGroup) {
            showParameter.getTreeFilterParameter().getQFilters().add(qFilter);
        }
        DynamicObjectCollection indicatorGroups = QueryServiceHelper.query("global_stock_metric_group","id", companyIndicatorsGroup);
        List<Long> indicatorGroupsNum = indicatorGroups.stream().map(item -> item.getLong("id"))
                .collect(Collectors.toList());
        filterParam.getQFilters().add(new QFilter("group", "in", indicatorGroupsNum));
    }

    private QFilter[] getIndicatorsFilter(String indicatorGroup)
    {
        // Only the level is fetched, from the first group with this number.
        DynamicObjectCollection query = QueryServiceHelper.query("global_stock_metric_group", "level", new QFilter("number", "=",
                indicatorGroup).toArray());
        QFilter[] groupFilter;
        // An unknown group number returns an empty filter array.
        if (!query.isEmpty())
        {
            int level = query.get(0).getInt("level");
            // Groups above the named group's level are kept so the tree still shows the path down
            // to it.
            QFilter levelFilter = new QFilter("level", "<", level);
            QFilter groupNumberFilter = new QFilter("longnumber", "like", "%"+indicatorGroup+"%");
            // Groups whose longnumber contains the number anywhere as a substring are also kept,
            // combined with OR; for a group at level 3, levels 1 and 2 plus those matches pass.
            groupFilter = levelFilter.or(groupNumberFilter).toArray();
        }
        else
        {
            // A zero-length array keeps callers' loops and queries free of null checks.
            groupFilter = new QFilter[0];
        }
        return groupFilter;
    }
}
