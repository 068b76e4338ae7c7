/*
 * Keyword search over listed companies of the given stock types, paged in memory, with the full
 * match count reported.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.laver.dfa.business.entity.vo.CompanyListVO;
import kd.laver.dfa.business.fin.CompanySearchService;
import kd.laver.dfa.is.fin.data.service.deprecated.MarketCompanyServiceImpl;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

public class CompanySearchServiceImpl implements CompanySearchService {

	@Override
	public CompanyListVO searchCompany(String keyWord, List<String> stockTypes, int pageIndex, int pageSize) {
		List<MarketCompany> matched = MarketCompanyServiceImpl.searchCompanies(Collections.singletonMap("stock_type", stockTypes), keyWord);
		// A page index below 1 counts as 1, and the start is capped at the size: 25 matches with
		// page 3 and size 10 give items 20 to 24, and page 5 gives none.
		int from = Math.min((Math.max(pageIndex, 1) - 1) * pageSize, matched.size());
		CompanyListVO vo = new CompanyListVO();
		vo.setTotal(matched.size());
		vo.setCompanies(new ArrayList<>(matched.subList(from, Math.min(from + pageSize, matched.size()))));
		return vo;
	}

}
