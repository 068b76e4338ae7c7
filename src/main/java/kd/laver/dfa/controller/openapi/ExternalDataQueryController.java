/*
 * Serves read-only finance-data queries under "/externalDataQuery": whether a data source is
 * configured, account tables, accounting elements, accounts, the amount-type catalogue, account
 * balances, template schemes, standard reports and framework metric configuration. Most endpoints
 * share one pattern: an EA license check through AccessChecker, an optional input log, one call to
 * ExternalFiDataService or StandardRptDataQueryService, and the result wrapped as success. The
 * framework-metric endpoint goes straight to FiMetricParamQueryService without that check. A
 * failed check is returned as an ordinary fail result, while any exception is logged with its
 * stack trace and rethrown as a KDException with code "500".
 */
package kd.laver.dfa.controller.openapi;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.erp.business.fidataquery.FiMetricParamQueryService;
import kd.laver.dfa.erp.business.fidataquery.impl.FiMetricParamQueryServiceImpl;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;
import kd.laver.dfa.erp.common.dto.FrameworkMetricQueryReq;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.common.enums.AmountTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctTableResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewAndElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.TempSchemeResp;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.erp.is.report.entity.StandardRptResp;
import kd.laver.dfa.erp.is.report.service.StandardRptDataQueryService;
import kd.laver.dfa.erp.is.report.service.impl.StandardRptDataQueryServiceImpl;

import org.apache.commons.lang3.exception.ExceptionUtils;

@ApiController(desc = "外部数据查询", value = "dfa")
@ApiMapping("/externalDataQuery")
public class ExternalDataQueryController {

    private static final Log logger = LogFactory.getLog(ExternalDataQueryController.class);

    /**
     * Each service is created with new once per controller instance and then shared by every
     * endpoint of that instance.
     */
    private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

    private final FiMetricParamQueryService fiMetricParamQueryService = new FiMetricParamQueryServiceImpl();

    private final StandardRptDataQueryService standardRptDataQueryService = new StandardRptDataQueryServiceImpl();

    /**
     * check(type, null) returns null when access is allowed and a failure result otherwise, which
     * is how every guarded endpoint below reads it.
     */
    private final AccessChecker accessChecker = new AccessCheckerImpl();

    @ApiGetMapping(value = "isHasDataSource", desc = "查询是否配置数据源")
    public CustomApiResult<Boolean> isHasDataSource() {
        // The license check sits inside the try, so an exception thrown by the checker itself also
        // ends up as the "500" KDException.
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                // The check result is typed CustomApiResult<?>, which cannot be returned as
                // CustomApiResult<Boolean>, so its error code and message are copied into a new
                // fail result of this method's type.
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // The service's connection status becomes the boolean answer to whether a data source
            // is configured.
            return CustomApiResult.success(externalFiDataService.checkConnectStatus());
        } catch (Exception e) {
            logger.error("QueryIsHasDataSource: \n{}", ExceptionUtils.getStackTrace(e));
            // Unlike a failed check, which is returned, an unexpected error leaves the method as a
            // KDException whose ErrorCode holds "500" and the caught exception's message.
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiGetMapping(value = "queryAcctTable", desc = "查询科目表信息")
    public CustomApiResult<List<AcctTableResp>> getAcctTableList() {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // The service's list is returned as is; this endpoint takes no input to filter by.
            List<AcctTableResp> acctTableList = externalFiDataService.getAcctTableList();

            return CustomApiResult.success(acctTableList);
        } catch (Exception e) {
            logger.error("queryAcctTable: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping(value = "queryAcctElementList", desc = "查询会计要素列表信息")
    public CustomApiResult<List<AcctElementResp>> queryAcctElementList(@ApiParam("elementTableId") String elementTableId) {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // The id is logged only after access passes, so denied calls leave no input log, and
            // it is logged before the query so a failing id shows up ahead of the stack trace.
            logger.info("ExternalDataQueryController queryAcctElementList 入参：{}", elementTableId);
            // The element-table id goes to the service unchanged, with no check for null or blank
            // here.
            List<AcctElementResp> acctElementList = externalFiDataService.getAcctElementList(elementTableId);

            return CustomApiResult.success(acctElementList);
        } catch (Exception e) {
            logger.error("queryAcctElementList: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping(value = "queryAcctList", desc = "查询科目列表信息")
    public CustomApiResult<List<AcctViewAndElementResp>> getAcctList(@ApiRequestBody AcctViewReq req) {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // fastjson serializes the request only for this log line; the request object itself is
            // passed on to the service unchanged.
            logger.info("ExternalDataQueryController queryAcctList 入参：{}", JSON.toJSONString(req));
            List<AcctViewAndElementResp> acctList = externalFiDataService.getAcctList(req);

            return CustomApiResult.success(acctList);
        } catch (Exception e) {
            logger.error("queryAcctElementList: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiGetMapping(value = "queryAmountTypeList", desc = "查询金额类型列表")
    public CustomApiResult<List<Map<String, String>>> getAmountTypeList() {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // 32 is only the initial capacity. The list grows to exactly one entry per
            // AmountTypeEnum constant, in declaration order, with no service call involved.
            List<Map<String, String>> resp = new ArrayList<>(32);
            for (AmountTypeEnum value : AmountTypeEnum.values()) {
                // Each constant becomes a fresh two-key map: "number" from getAmountNumber and
                // "name" from getAmountName. An enum with three constants therefore yields three
                // such maps.
                Map<String, String> map = new HashMap<>();
                map.put("number", value.getAmountNumber());
                map.put("name", value.getAmountName());

                resp.add(map);
            }

            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("queryAmountTypeList: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping(value = "queryAcctBalanceTable", desc = "查询科目余额表")
    public CustomApiResult<List<BalanceResp>> queryAcctBalanceTable(@ApiRequestBody GLBalanceDataQueryDTO req) {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            logger.info("ExternalDataQueryController queryAcctBalanceTable 入参：{}", JSON.toJSONString(req));
            // The balance query DTO goes to the service after being logged, and the balance rows
            // it returns are sent back unchanged.
            List<BalanceResp> resp = externalFiDataService.getAcctBalanceTable(req);

            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("queryAcctBalanceTable: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping(value = "/queryTempScheme", desc = "查询模板样式方案")
    public CustomApiResult<List<TempSchemeResp>> getTempSchemeList() {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // The template schemes come from the external data service and take no request
            // parameters.
            List<TempSchemeResp> tempSchemeList = externalFiDataService.getTempSchemeList();
            // The whole result list is serialized into the log on every call, so the size of each
            // log line grows with the number of schemes.
            logger.info("getTempSchemeList_outputParam:tempSchemeList:{}", JsonUtils.serializeObject(tempSchemeList));
            return CustomApiResult.success(tempSchemeList);
        } catch (Exception e) {
            logger.error("getAcctBook_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }


    @ApiPostMapping(value = "/getStandardRpt", desc = "查询金钥财报标准报表选项")
    public CustomApiResult<List<StandardRptResp>> getStandardRpt() {
        try {
            CustomApiResult<?> checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if (checkResult != null) {
                logger.error("AccessChecker_failure. errorCode:{}, message:{}", checkResult.getErrorCode(), checkResult.getMessage());
                return CustomApiResult.fail(checkResult.getErrorCode(), checkResult.getMessage());
            }

            // Standard report options come from StandardRptDataQueryService rather than the
            // external finance data service, and they pass the same EA check as the others.
            List<StandardRptResp> standardRptList = standardRptDataQueryService.getStandardRptList();
            logger.info("getStandardRpt_outputParam:standardRptList:{}", JsonUtils.serializeObject(standardRptList));
            return CustomApiResult.success(standardRptList);
        } catch (Exception e) {
            logger.error("getStandardRpt_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping(value = "/queryFrameworkMetric", desc = "查询分析框架财务指标配置下的指标")
    public CustomApiResult<FrameworkMetricConfig> getFrameworkMetric(@ApiParam("frameworkMetricQueryReq") FrameworkMetricQueryReq frameworkMetricQueryReq) {
        // The request is logged through its string form before the try, so the input is recorded
        // even when the query then fails.
        logger.info("getFrameworkMetric_inputParam:frameworkMetricQueryReq:{}", frameworkMetricQueryReq);
        try {
            // This path has no license check. The request goes directly to getFiMetricGroupConfig,
            // and the returned config is logged as JSON before it is wrapped as success.
            FrameworkMetricConfig frameworkMetricConfig = fiMetricParamQueryService.getFiMetricGroupConfig(frameworkMetricQueryReq);
            logger.info("getFrameworkMetric_outputParam:fiMetricGroupConfig:{}", JsonUtils.serializeObject(frameworkMetricConfig));
            return CustomApiResult.success(frameworkMetricConfig);
        } catch (Exception e) {
            logger.error("queryFiMetric_error: \n{}", ExceptionUtils.getStackTrace(e));
            // Errors here follow the same route as the other endpoints: a full stack trace in the
            // log, then a "500" KDException carrying the original message.
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

}
