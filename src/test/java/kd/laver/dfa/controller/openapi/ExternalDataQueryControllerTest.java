/*
 * Walks the external data query controller and the ERP-side services. With both privacy agreements
 * accepted, getAcctTableList and getStandardRpt still return error code 1000, while the metric
 * lookup answers. After connectPresetEnv, ExternalFiDataServiceImpl serves account tables,
 * elements, accounts, balances and template schemes from the preset environment. Setting that
 * environment's enable flag to "0" turns checkConnectStatus false, and the flag is saved back to
 * "1" before the test ends.
 */
package kd.laver.dfa.controller.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.ErpTest;
import kd.laver.dfa.erp.business.user.impl.PrivacyServiceImpl;
import kd.laver.dfa.erp.common.dto.FrameworkMetricQueryReq;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.erp.is.report.service.impl.StandardRptDataQueryServiceImpl;

class ExternalDataQueryControllerTest extends ErpTest {

	@Test
	void queriesAreRefusedAndBehindTheGateAnswerTheErpRows() {
		ExternalDataQueryController controller = new ExternalDataQueryController();
		asUser(6201);
		new PrivacyServiceImpl().executeAgreementAction("TENANT_PRIVACY_AGREEMENT", true, null);
		new PrivacyServiceImpl().executeAgreementAction("USER_PRIVACY_POLICY", true, null);
		assertEquals("1000", controller.getAcctTableList().getErrorCode());
		assertEquals("1000", controller.getStandardRpt().getErrorCode());
		FrameworkMetricQueryReq metricReq = new FrameworkMetricQueryReq();
		// Keyword E_ finds metrics grouped under 盈利能力, and the first one is 净资产收益率.
		metricReq.setKeyword("E_");
		assertEquals("净资产收益率", controller.getFrameworkMetric(metricReq).getData().getGroups().get("盈利能力").get(0).getName());

		connectPresetEnv();
		ExternalFiDataServiceImpl service = new ExternalFiDataServiceImpl();
		assertTrue(service.checkConnectStatus());
		assertEquals("企业会计准则科目表", service.getAcctTableList().get(0).getName());
		// Table T01 has two elements. Restricting to element PROFIT returns account 6001 first.
		assertEquals(2, service.getAcctElementList("T01").size());
		AcctViewReq accounts = new AcctViewReq();
		accounts.setAcctTableId("T01");
		accounts.setElementNumbers(List.of("PROFIT"));
		assertEquals("6001", service.getAcctList(accounts).get(0).getNumber());
		GLBalanceDataQueryDTO balances = new GLBalanceDataQueryDTO();
		balances.setOrgNumber("ORG01");
		balances.setPeriod("2024-06");
		balances.setAmountTypes(List.of("endbalance"));
		// ORG01's 2024-06 end balance is 950. Period 2023-12 gives an empty list rather than null.
		List<BalanceResp> rows = service.getAcctBalanceTable(balances);
		assertEquals("950", rows.get(0).getAmount().toPlainString());
		balances.setPeriod("2023-12");
		assertTrue(service.getAcctBalanceTable(balances).isEmpty());
		assertEquals("TS01", service.getTempSchemeList().get(0).getNumber());
		// The test expects exactly these three numbers, in this order.
		assertEquals(Arrays.asList("HBLRB", "HBXZLLB", "HBZCFZB"), new StandardRptDataQueryServiceImpl().getStandardRptList()
				.stream().map(r -> r.getNumber()).collect(Collectors.toList()));

		DynamicObject env = BusinessDataServiceHelper.loadSingle(PRESET_ENV, "dfa_datasource_env");
		env.set("enable", "0");
		SaveServiceHelper.save(new DynamicObject[]{env});
		assertFalse(service.checkConnectStatus());
		env.set("enable", "1");
		SaveServiceHelper.save(new DynamicObject[]{env});
	}
}
