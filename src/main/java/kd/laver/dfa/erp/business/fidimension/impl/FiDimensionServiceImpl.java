/*
 * Maintains dfa_rpt_dimension rows, each a combination of dimension values such as organization,
 * period, currency and amount unit, tagged with a data-source type. syncBusinessDimension replaces
 * every row of the enabled environment's connection type with the list the external financial data
 * service returns. syncStdRptTableBusinessDimension derives combinations from saved report item
 * amounts and inserts only those not yet stored, using the static maps to turn report type and
 * fetch cycle codes into dimension values.
 */
package kd.laver.dfa.erp.business.fidimension.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.common.enums.DataSourceEnvTypeEnum;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.common.enums.RptDataSourceTypeEnum;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.Response;

/**
 * 报表业务维度维护：维度取值与财务报表同步界面的过滤取值一致
 *
 */
public class FiDimensionServiceImpl implements FiDimensionService {

	private static final String REPORT_DIMENSION = "dfa_rpt_dimension";

	/**
	 * One instance per service object; it performs the ERP call in syncBusinessDimension.
	 */
	private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

	/** 财务报表报告类型 -> 维度报表类型 */
	private static final Map<String, String> REPORT_TYPES = new HashMap<>();
	/** 取数周期 -> 维度期间类型 */
	private static final Map<String, String> PERIOD_TYPES = new HashMap<>();

	static {
		REPORT_TYPES.put(FinReportType.REPORT.getValue(), FiReportTypeEnum.REPORT.getValue());
		REPORT_TYPES.put(FinReportType.INDIVIDUAL.getValue(), FiReportTypeEnum.INDIVIDUAL_REPORT.getValue());
		REPORT_TYPES.put(FinReportType.MERGE.getValue(), FiReportTypeEnum.CONSOLIDATED_REPORT.getValue());
		// These period values are the same strings the report factory groups report periods by.
		PERIOD_TYPES.put(ReportItemGetDataCycle.MONTH.getSelectValue(), "MONTHLY");
		PERIOD_TYPES.put(ReportItemGetDataCycle.QUARTER.getSelectValue(), "QUARTERLY");
		PERIOD_TYPES.put(ReportItemGetDataCycle.HALF_YEAR.getSelectValue(), "SEMI_ANNUAL");
		PERIOD_TYPES.put(ReportItemGetDataCycle.YEAR.getSelectValue(), "ANNUAL");
	}

	@Override
	public void syncBusinessDimension() {
		DynamicObject env = BusinessDataServiceHelper.loadSingle("dfa_datasource_env", new QFilter[]{
				new QFilter("enable", "=", "1"), new QFilter("envtype", "=", DataSourceEnvTypeEnum.XK.getEnvType())});
		// Only an enabled XK-type environment qualifies; with none, nothing is deleted.
		if (env == null) {
			throw new KDBizException("未找到已启用的取数环境");
		}
		Response<JSONArray> response = externalFiDataService.getBusinessDimensionList();
		// "49600" (no data): the ERP holds no dimension, so none is kept
		if (!"0".equals(response.getCode()) && !"49600".equals(response.getCode())) {
			throw new KDBizException(response.getMessage());
		}
		String srcType = env.getString("srctype");
		// Runs only after the response check, so a failed call keeps the old rows; rows of other
		// source types are not touched.
		DeleteServiceHelper.delete(REPORT_DIMENSION, new QFilter[]{new QFilter("datasrctype", "=", srcType)});
		List<DynamicObject> rows = new ArrayList<>();
		// Null data counts as an empty list, so the delete above leaves this type with no
		// dimensions.
		for (Object item : response.getData() == null ? new JSONArray() : response.getData()) {
			DynamicObject dimensionObj = BusinessDataServiceHelper.newDynamicObject(REPORT_DIMENSION);
			((JSONObject) item).forEach(dimensionObj::set);
			// Set after copying the JSON keys, so it overrides any datasrctype the ERP sends.
			dimensionObj.set("datasrctype", srcType);
			rows.add(dimensionObj);
		}
		SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
	}

	@Override
	public void syncStdRptTableBusinessDimension(List<DynamicObject> rptItemDatas) {
		// Keyed by the map's text form: insertion order is fixed, so equal field values give equal
		// keys and duplicates within the batch collapse to one.
		Map<String, Map<String, Object>> dimensions = new LinkedHashMap<>();
		for (DynamicObject data : rptItemDatas) {
			Map<String, Object> dimension = new LinkedHashMap<>();
			DynamicObject org = data.getDynamicObject("ipoorg");
			dimension.put("datasrctype", RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
			dimension.put("acctorgcode", org.getString("number"));
			dimension.put("acctorgname", org.getString("name"));
			// Codes missing from the maps give null here.
			dimension.put("reporttype", REPORT_TYPES.get(data.getString("report_type")));
			dimension.put("periodtype", PERIOD_TYPES.get(data.getString("cycle")));
			// Only year and month are kept, e.g. a report date in June 2023 gives "2023-06".
			dimension.put("period", new SimpleDateFormat("yyyy-MM").format(data.getDate("report_date")));
			dimension.put("currencycode", data.getString("currencycode"));
			dimension.put("currencyname", data.getString("currencyname"));
			dimension.put("amountunitcode", data.getString("amountunitcode"));
			dimension.put("amountunitname", data.getString("amountunitname"));
			dimensions.put(dimension.toString(), dimension);
		}
		for (Map<String, Object> dimension : dimensions.values()) {
			// Each field becomes an equality filter, so an existing row must match on all of them
			// for the combination to be skipped.
			QFilter[] filters = dimension.entrySet().stream()
					.map(e -> new QFilter(e.getKey(), "=", e.getValue())).toArray(QFilter[]::new);
			if (QueryServiceHelper.exists(REPORT_DIMENSION, filters)) {
				continue;
			}
			DynamicObject dimensionObj = BusinessDataServiceHelper.newDynamicObject(REPORT_DIMENSION);
			dimension.forEach(dimensionObj::set);
			// Saved one at a time, each after its own existence check.
			SaveServiceHelper.save(new DynamicObject[]{dimensionObj});
		}
	}
}
