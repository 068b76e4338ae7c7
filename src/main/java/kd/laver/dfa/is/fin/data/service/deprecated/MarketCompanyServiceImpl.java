/*
 * Finds listed companies through the market data service. queryCompanies sends a condition map to
 * DaasServiceHelper.COMPANIES and maps each returned row to a MarketCompany. Lookup by code passes
 * the code as stockCodes and takes the first match. Search loads every company for a condition and
 * filters in memory for a lowercase substring in the code, short name or company name.
 */
package kd.laver.dfa.is.fin.data.service.deprecated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.is.report.enums.StockType;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

public class MarketCompanyServiceImpl implements MarketCompanyService {

	@Override
	public MarketCompany findCompanyByCode(String stockCode) {
		List<MarketCompany> companies = queryCompanies(Collections.singletonMap("stockCodes", stockCode));
		// Only the first row is used if the service returns several.
		return companies.isEmpty() ? null : companies.get(0);
	}

	@Override
	public List<MarketCompany> searchCompanies(String text) {
		return searchCompanies(Collections.emptyMap(), text);
	}

	/**
	 * 数据服务中满足条件(如 stock_type)且代码或名称包含该文本(不分大小写)的上市公司
	 */
	public static List<MarketCompany> searchCompanies(Map<String, Object> condition, String text) {
		// Null text becomes an empty word, and every string contains the empty string, so null or
		// blank text returns every company whose code or either name is non-null.
		String word = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		List<MarketCompany> companies = new ArrayList<>();
		for (MarketCompany company : queryCompanies(condition)) {
			if (contains(company.getStockCode(), word) || contains(company.getStockName(), word) || contains(company.getCompanyName(), word)) {
				companies.add(company);
			}
		}
		return companies;
	}

	private static boolean contains(String value, String word) {
		// Both sides are lowercased with Locale.ROOT, so matching does not depend on the default
		// locale, such as Turkish dotted i.
		return value != null && value.toLowerCase(Locale.ROOT).contains(word);
	}

	/**
	 * 数据服务中满足条件(stockCodes、stock_type)的上市公司
	 */
	private static List<MarketCompany> queryCompanies(Map<String, Object> condition) {
		List<MarketCompany> companies = new ArrayList<>();
		for (Map<String, Object> row : DaasServiceHelper.query(DaasServiceHelper.COMPANIES, condition)) {
			MarketCompany company = new MarketCompany();
			// Each field is cast to String. An unknown stock_type becomes a null StockType.
			company.setStockCode((String) row.get("code"));
			company.setStockName((String) row.get("name"));
			company.setCompanyName((String) row.get("company_name"));
			company.setStockType(StockType.fromValue((String) row.get("stock_type")));
			companies.add(company);
		}
		return companies;
	}

}
