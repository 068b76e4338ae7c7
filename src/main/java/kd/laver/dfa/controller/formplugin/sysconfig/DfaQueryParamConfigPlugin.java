/*
 * Lets a user override query parameters in a dialog. It reads a QueryParamConfig passed as JSON in
 * the "config" custom parameter, fills each dropdown with the distinct values found across
 * dfa_fin_report records, preselects the passed values, and on confirm hands the edited config and
 * the passed "row" back to the parent view. afterCreateNewData stores each option's full
 * code-and-name pair in the page cache, and getConfigJsonString later reads those entries through
 * cachedCodeName, so saving relies on the same page having run afterCreateNewData first. Both
 * buttons close the dialog, but only the confirm button sends data.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.erp.common.dto.QueryParamConfig;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;

/**
 * @description 查询参数覆盖插件(分录).
 * 
 */
public class DfaQueryParamConfigPlugin extends AbstractFormPlugin {
	private static final Log logger = LogFactory.getLog(DfaQueryParamConfigPlugin.class);
	/**
	 * Keys of the dialog's fields; several of them also serve as prefixes for page-cache keys of
	 * the form field:code.
	 */
	private static final String IPO_ORG = "ipoorg";
	private static final String CYCLE = "cycle";
	private static final String REPORT_TYPE = "reporttype";
	private static final String ACCT_POLICY = "acctpolicy";
	private static final String ACCT_SYS = "acctsys";
	private static final String CURRENCY = "currency";
	private static final String AMOUNT_UNIT = "amountunit";
	private static final String FIN_REPORT = "dfa_fin_report";
	private static final String CANCEL = "btncancel";
	private static final String SAVE = "btnok";

	@Override
	public void registerListener(EventObject e) {
		// Both buttons go to the same click handler, which tells them apart by control key.
		addClickListeners(CANCEL, SAVE);
	}

	/**
	 * 初始化加载数据.
	 * 
	 */
	@Override
	public void afterCreateNewData(EventObject e) {
		// The organization is read-only, and its only option is the one passed in.
		getView().setEnable(false, IPO_ORG);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		String config = (String) formShowParameter.getCustomParam("config");
		QueryParamConfig queryParamConfig = JsonUtils.deserializeObject(config,
				QueryParamConfig.class);

		CodeName ipoOrg = queryParamConfig.getIpoOrg();
		CodeName acctPolicy = queryParamConfig.getAcctPolicy();
		CodeName acctSys = queryParamConfig.getAcctSys();
		String cycle = queryParamConfig.getCycle();
		CodeName amountUnit = queryParamConfig.getAmountUnit();
		CodeName currency = queryParamConfig.getCurrency();
		FinReportType reportType = queryParamConfig.getReportType();

		// The query has no filter, so it reads every dfa_fin_report record; each row adds one
		// candidate to each field's set, and a field's options are the distinct values across all
		// records, as CodeName equality decides.
		String fields = "accountingsys.number,cycle,policy.number,accountingsys.name,policy.name,currencycode,currencyname,amountunitcode,amountunitname,report_type";
		DynamicObjectCollection query = QueryServiceHelper.query(FIN_REPORT, fields, null);
		Set<CodeName> ipoOrgs = new HashSet<>();
		ipoOrgs.add(ipoOrg);
		
		Set<CodeName> reportTypes = new HashSet<>(16);

		Set<CodeName> acctPolicys = new HashSet<>(16);
		Set<CodeName> acctSyss = new HashSet<>(16);
		Set<CodeName> cycles = new HashSet<>(16);
		Set<CodeName> amountUnits = new HashSet<>(16);
		Set<CodeName> currencys = new HashSet<>(16);
		query.forEach(item -> {
			String reporttype = item.getString("report_type");
			// Only codes are stored for report type and cycle, so their captions are looked up
			// from the enums by code.
			CodeName reportTypeTemp = new CodeName(reporttype, FinReportType.getByValue(reporttype).getTitle());
			reportTypes.add(reportTypeTemp);
			
			CodeName acctSysTemp = new CodeName(item.getString("accountingsys.number"),
					item.getString("accountingsys.name"));
			CodeName acctPolicyTemp = new CodeName(item.getString("policy.number"), item.getString("policy.name"));
			acctPolicys.add(acctPolicyTemp);
			acctSyss.add(acctSysTemp);

			String cycleNumber = item.getString("cycle");
			String cycleName = ReportItemGetDataCycle.getByValue(cycleNumber).getTitle();
			CodeName cycleTemp = new CodeName(cycleNumber, cycleName);
			cycles.add(cycleTemp);

			CodeName amountUnitTemp = new CodeName(item.getString("amountunitcode"), item.getString("amountunitname"));
			CodeName currencyTemp = new CodeName(item.getString("currencycode"), item.getString("currencyname"));
			amountUnits.add(amountUnitTemp);
			currencys.add(currencyTemp);
		});
		// Each open keeps its options in its own page cache, one entry per field and code, so that
		// save turns the selected code back into its full CodeName. When two options share a code
		// but differ in name, one of them is kept.
		acctPolicys.forEach(o -> getPageCache().put(ACCT_POLICY + ":" + o.getCode(), JsonUtils.serializeObject(o)));
		acctSyss.forEach(o -> getPageCache().put(ACCT_SYS + ":" + o.getCode(), JsonUtils.serializeObject(o)));
		amountUnits.forEach(o -> getPageCache().put(AMOUNT_UNIT + ":" + o.getCode(), JsonUtils.serializeObject(o)));
		currencys.forEach(o -> getPageCache().put(CURRENCY + ":" + o.getCode(), JsonUtils.serializeObject(o)));
		ipoOrgs.forEach(o -> getPageCache().put(IPO_ORG + ":" + o.getCode(), JsonUtils.serializeObject(o)));

		// Report types and cycles get no cache entries because getConfigJsonString stores them as
		// a raw code and as an enum. Items with a blank code or name are dropped during
		// conversion, so a field can show fewer options than its set holds.
		List<ComboItem> reportTypeComboItems = convertToComboItems(reportTypes);
		List<ComboItem> ipoOrgComboItems = convertToComboItems(ipoOrgs);
		List<ComboItem> acctPolicyComboItems = convertToComboItems(acctPolicys);
		List<ComboItem> acctSysComboItems = convertToComboItems(acctSyss);
		List<ComboItem> cycleComboItems = convertToComboItems(cycles);
		List<ComboItem> amountUnitComboItems = convertToComboItems(amountUnits);
		List<ComboItem> currencyComboItems = convertToComboItems(currencys);

		ComboEdit reportTypeComboEdit = this.getControl(REPORT_TYPE);
		reportTypeComboEdit.setComboItems(reportTypeComboItems);
		

		ComboEdit ipoOrgComboEdit = this.getControl(IPO_ORG);
		ipoOrgComboEdit.setComboItems(ipoOrgComboItems);
		// A passed value is preselected only when it appears among the options, so a code no
		// longer present in any record leaves the field empty.
		if (ipoOrgs.contains(ipoOrg)) {
			this.getModel().setValue(IPO_ORG, ipoOrg.getCode());
		}

		ComboEdit acctPolicyComboEdit = this.getControl(ACCT_POLICY);
		acctPolicyComboEdit.setComboItems(acctPolicyComboItems);
		if (acctPolicy != null && acctPolicys.contains(acctPolicy)) {
			this.getModel().setValue(ACCT_POLICY, acctPolicy.getCode());
		}

		ComboEdit acctSysComboEdit = this.getControl(ACCT_SYS);
		acctSysComboEdit.setComboItems(acctSysComboItems);
		if (acctSys != null && acctSyss.contains(acctSys)) {
			this.getModel().setValue(ACCT_SYS, acctSys.getCode());
		}

		ComboEdit cycleComboEdit = this.getControl(CYCLE);
		cycleComboEdit.setComboItems(cycleComboItems);
		// When the config has no cycle, amount unit or currency, a fixed default is set without
		// checking it against the options. A value that is present but not among the options
		// leaves the field empty.
		if (cycle == null) {
			this.getModel().setValue(CYCLE, ReportItemGetDataCycle.QUARTER.getSelectValue());
		} else {
			if (cycles.stream().anyMatch(o -> o.getCode().equals(cycle))) {
				this.getModel().setValue(CYCLE, cycle);
			}
		}

		ComboEdit amountUnitComboEdit = this.getControl(AMOUNT_UNIT);
		amountUnitComboEdit.setComboItems(amountUnitComboItems);
		if (amountUnit == null) {
			this.getModel().setValue(AMOUNT_UNIT, "JEDW01_SYS");
		} else {
			if (amountUnits.contains(amountUnit)) {
				this.getModel().setValue(AMOUNT_UNIT, amountUnit.getCode());
			}
		}

		ComboEdit currencyComboEdit = this.getControl(CURRENCY);
		currencyComboEdit.setComboItems(currencyComboItems);
		if (currency == null) {
			this.getModel().setValue(CURRENCY, "CNY");
		} else {
			if (currencys.contains(currency)) {
				this.getModel().setValue(CURRENCY, currency.getCode());
			}
		}

		// Report type is set from the enum whenever it is present, without checking it against the
		// loaded options.
		if (reportType != null) {
			this.getModel().setValue(REPORT_TYPE, reportType.getValue());
		}

	}

	/**
	 * 将查询的数据集合转为下拉集合.
	 */
	private List<ComboItem> convertToComboItems(Set<CodeName> codeNames) {
		// Item order follows HashSet iteration, not query order, and an empty set yields an empty
		// list.
		ArrayList<ComboItem> comboItems = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(codeNames)) {
			codeNames.forEach(codeName -> {
				String code = codeName.getCode();
				String name = codeName.getName();
				if (StringUtils.isBlank(code) || StringUtils.isBlank(name)) {
					return;
				}
				ComboItem comboItem = new ComboItem();
				comboItem.setValue(code);
				comboItem.setCaption(new LocaleString(name));
				comboItems.add(comboItem);
			});
		}
		return comboItems;
	}

	/**
	 * 确定、取消按钮点击事件.
	 */
	@Override
	public void click(EventObject evt) {
		// Cancel returns an empty map. Save adds the config JSON and echoes unchanged the "row"
		// parameter the dialog was opened with. Data is returned before the view closes.
		Control source = (Control) evt.getSource();
		String name = source.getKey();
		Map<String, Object> data = new HashMap<>();
		if (SAVE.equals(name)) {
			data.put("config", getConfigJsonString());
			data.put("row", this.getView().getFormShowParameter().getCustomParam("row"));
		}

		this.getView().returnDataToParent(data);
		this.getView().close();
	}

	/**
	 * 构建需返回至前端的查询参数配置对象json字符串.
	 */
	private String getConfigJsonString() {
		// A field that is unselected, or whose code is not cached, stays null in the returned
		// config. Cycle is stored as its raw code, and report type is converted back to the enum.
		QueryParamConfig queryParamConfig = new QueryParamConfig();

		String ipoOrgStr = (String) this.getModel().getValue(IPO_ORG);
		CodeName ipoOrg = cachedCodeName(IPO_ORG, ipoOrgStr);
		if (ipoOrg != null) {
			queryParamConfig.setIpoOrg(ipoOrg);
		}

		String acctPolicyStr = (String) this.getModel().getValue(ACCT_POLICY);
		CodeName acctPolicy = cachedCodeName(ACCT_POLICY, acctPolicyStr);
		if (acctPolicy != null) {
			queryParamConfig.setAcctPolicy(acctPolicy);
		}

		String acctSysStr = (String) this.getModel().getValue(ACCT_SYS);
		CodeName acctSys = cachedCodeName(ACCT_SYS, acctSysStr);
		if (acctSys != null) {
			queryParamConfig.setAcctSys(acctSys);
		}

		// Cycle is taken as the selected code, with no cache lookup.
		String cycle = (String) this.getModel().getValue(CYCLE);
		if (cycle != null) {
			queryParamConfig.setCycle(cycle);
		}

		String amountUnitStr = (String) this.getModel().getValue(AMOUNT_UNIT);
		CodeName amountUnit = cachedCodeName(AMOUNT_UNIT, amountUnitStr);
		if (amountUnit != null) {
			queryParamConfig.setAmountUnit(amountUnit);
		}

		String currencyStr = (String) this.getModel().getValue(CURRENCY);
		CodeName currency = cachedCodeName(CURRENCY, currencyStr);
		if (currency != null) {
			queryParamConfig.setCurrency(currency);
		}
		Object reportType = this.getModel().getValue(REPORT_TYPE);
		if (reportType != null) {
			// The stored combo value is turned back into the enum through its string form.
			queryParamConfig.setReportType(FinReportType.getByValue(reportType.toString()));
		}
		return JsonUtils.serializeObject(queryParamConfig);
	}

	/**
	 * Rebuilds the full CodeName from the entry that afterCreateNewData wrote under field:code;
	 * for example, selecting policy P1 reads key "acctpolicy:P1". It returns null when no such
	 * entry exists.
	 */
	private CodeName cachedCodeName(String field, String code) {
		String codeName = getPageCache().get(field + ":" + code);
		return codeName == null ? null : JsonUtils.deserializeObject(codeName, CodeName.class);
	}

}
