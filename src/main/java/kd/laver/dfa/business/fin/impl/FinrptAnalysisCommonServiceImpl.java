package kd.laver.dfa.business.fin.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import kd.laver.dfa.business.fin.FinrptAnalysisCommonService;
import kd.laver.dfa.common.utils.DaasServiceHelper;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;

public class FinrptAnalysisCommonServiceImpl implements FinrptAnalysisCommonService {

	@Override
	public Date getLatestReportDate() {
		return DaasServiceHelper.query(DaasServiceHelper.METRIC_VALUES, new HashMap<>(1)).stream()
				.map(x -> x.get("report_date")).filter(Objects::nonNull).map(String::valueOf)
				.max(String::compareTo).map(DateUtil::strToDate).orElse(null);
	}

}
