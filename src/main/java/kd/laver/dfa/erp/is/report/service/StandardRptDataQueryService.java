package kd.laver.dfa.erp.is.report.service;

import java.util.List;

import kd.laver.dfa.erp.is.report.entity.StandardRptResp;

/**
 * The standard statements (templates) of the product's own finance reports.
 */
public interface StandardRptDataQueryService {

	List<StandardRptResp> getStandardRptList();
}
