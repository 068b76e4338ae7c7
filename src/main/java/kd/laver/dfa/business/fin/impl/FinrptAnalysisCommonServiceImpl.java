/*
 * Scans every metric-value row from the data service to find the latest report date.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import kd.laver.dfa.business.fin.FinrptAnalysisCommonService;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;

/**
 * 财报分析公共服务：最新报告期取自数据服务的指标值
 *
 */
public class FinrptAnalysisCommonServiceImpl implements FinrptAnalysisCommonService {

	@Override
	public Date getLatestReportDate() {
		// Rows without a value or a date are skipped, and the greatest string wins, which is
		// chronological for yyyy-MM-dd; with no rows left, the result is null.
		return DaasServiceHelper.query(DaasServiceHelper.METRIC_VALUES, new HashMap<>(1)).stream()
				.filter(x -> x.get("value") != null).map(x -> x.get("report_date")).filter(Objects::nonNull).map(String::valueOf)
				.max(String::compareTo).map(DateUtil::strToDate).orElse(null);
	}

}
