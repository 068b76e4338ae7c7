package kd.laver.dfa.erp.is.ext.data.fin;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctTableResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewAndElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.TempSchemeResp;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

/**
 * Finance data of the customer's ERP, reached through the one enabled XK data-source environment
 * (dfa_datasource_env). The list queries answer an empty list when the ERP has no data and throw on
 * any other error.
 */
public interface ExternalFiDataService {

	/**
	 * @return whether an enabled environment exists and signs in
	 */
	Boolean checkConnectStatus();

	List<AcctTableResp> getAcctTableList();

	List<AcctElementResp> getAcctElementList(String elementTableId);

	List<AcctViewAndElementResp> getAcctList(AcctViewReq req);

	List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO req);

	List<TempSchemeResp> getTempSchemeList();

	/**
	 * @return code "0" with the item amounts per period, "49600" with "no data", or the ERP's error
	 */
	Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam param);

	/**
	 * @return the statement business dimensions the ERP holds, as rows with the fields of dfa_rpt_dimension
	 */
	Response<JSONArray> getBusinessDimensionList();

	/**
	 * @return the ERP's report item groups of the environment's link type
	 */
	Response<List<GroupDTO>> getGroupList(String locale);

	/**
	 * @return the report items of a group: code "0", else the ERP's code and message with no items
	 */
	Response<List<ItemObjectDTO>> getItemObjectList(String locale, GroupDTO group);
}
