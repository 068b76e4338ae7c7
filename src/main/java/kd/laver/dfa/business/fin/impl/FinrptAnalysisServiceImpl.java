/*
 * Lists the distinct report dates in the data service's metric values for one stock.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import kd.laver.dfa.business.entity.vo.PeriodsVO;
import kd.laver.dfa.common.utils.DaasServiceHelper;

/**
 * 财报分析
 *
 */
public class FinrptAnalysisServiceImpl {

	/**
	 * 股票有财报数据的报告期，最新的在前
	 */
	public PeriodsVO getReportPeriod(String stockCode) {
		// The reverse-ordered set drops duplicate dates and puts the newest first for yyyy-MM-dd
		// strings.
		TreeSet<String> periods = new TreeSet<>(Collections.reverseOrder());
		for (Map<String, Object> row : DaasServiceHelper.query(DaasServiceHelper.METRIC_VALUES, Collections.singletonMap("stockCodes", stockCode))) {
			// Every row counts here, even one whose value is null, unlike in
			// IbaCommonServiceImpl.getReportDate.
			periods.add(String.valueOf(row.get("report_date")));
		}
		PeriodsVO vo = new PeriodsVO();
		vo.setStockCode(stockCode);
		vo.setPeriods(new ArrayList<>(periods));
		return vo;
	}

}
