/*
 * Calls the platform data service through a dispatched biz service, passing the app code, a
 * service number and a JSON body, and returns the data rows. Any code other than 200 throws with
 * the service's message, and missing data gives an empty list.
 */
package kd.laver.dfa.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 金融数据服务（DaasService）查询：服务编号、请求体，返回数据行
 *
 */
public class DaasServiceHelper {

	public static final String APP = "IPO";

	/** 上市公司：code（如600000.SH）、name、company_name、stock_type、industry_code；按stockCodes、industryCodes筛选 */
	public static final String COMPANIES = "S0100";

	/** 指标值：stock_code、metric_code、report_date（yyyy-MM-dd）、value；按stockCodes、reportDates、merticCodes筛选 */
	public static final String METRIC_VALUES = "S0101";

	/** 风险扫描项：stock_code、item_name、category、level（1低 2中 3高）、scan_date、description；按stockCode筛选 */
	public static final String RISK_ITEMS = "S0102";

	private DaasServiceHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 调用数据服务，失败时抛出KDBizException
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> query(String serviceNumber, Object body) {
		// JsonUtils serializes the body, so the request field names follow Jackson's mapping of
		// the body object.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("di", "dm", "DaasService", "invokeService",
				APP, serviceNumber, JsonUtils.serializeObject(body));
		// String.valueOf lets 200 pass whether the service returns it as a number or as a string.
		if (!"200".equals(String.valueOf(result.get("code")))) {
			throw new KDBizException("数据服务调用失败：" + serviceNumber + " " + result.get("message"));
		}
		// The rows are cast without a check, so a data value of another shape fails only when a
		// caller reads an element.
		List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
		return data == null ? new ArrayList<>() : data;
	}

}
