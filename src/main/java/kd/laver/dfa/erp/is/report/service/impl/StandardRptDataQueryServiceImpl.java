/*
 * Reads every row of ipo_fin_report_type, sorted by number, and copies each row's id, number and
 * name into its own StandardRptResp in a new list.
 */
package kd.laver.dfa.erp.is.report.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.erp.is.report.entity.StandardRptResp;
import kd.laver.dfa.erp.is.report.service.StandardRptDataQueryService;

public class StandardRptDataQueryServiceImpl implements StandardRptDataQueryService {

	@Override
	public List<StandardRptResp> getStandardRptList() {
		List<StandardRptResp> list = new ArrayList<>();
		// No filter is passed, so all rows are returned. An empty table yields an empty list, not
		// null.
		for (DynamicObject row : QueryServiceHelper.query("ipo_fin_report_type", "id,number,name", new QFilter[0], "number")) {
			StandardRptResp resp = new StandardRptResp();
			resp.setId(row.getString("id"));
			resp.setNumber(row.getString("number"));
			resp.setName(row.getString("name"));
			list.add(resp);
		}
		return list;
	}
}
