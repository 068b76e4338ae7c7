/*
 * Exposes the iba common endpoints as POST routes that take request parameters and pass them to
 * two service objects, wrapping each result in a success response. Every endpoint calls the common
 * service, except one branch of indicator search. That branch goes to the financial metric query
 * service when the requested indicator type is neither blank nor "0". No method catches
 * exceptions, so a failing service call propagates out of the controller unhandled here.
 */
package kd.laver.dfa.controller.openapi;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.AIInfoVO;
import kd.laver.dfa.business.entity.vo.AIInterpretationRequest;
import kd.laver.dfa.business.entity.vo.AIInterpretationStreamRequest;
import kd.laver.dfa.business.entity.vo.CompanySearchVO;
import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.business.entity.vo.IndustryInfoVO;
import kd.laver.dfa.business.entity.vo.QuotaTypeVO;
import kd.laver.dfa.business.entity.vo.ReportDateVO;
import kd.laver.dfa.business.fin.IbaCommonService;
import kd.laver.dfa.business.fin.impl.IbaCommonServiceImpl;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fidataquery.FiMetricParamQueryService;
import kd.laver.dfa.erp.business.fidataquery.impl.FiMetricParamQueryServiceImpl;

/**
 * 基础公共接口
 *
 */
@ApiController(value = "iba_common", desc = "iba基础公共接口")
@ApiMapping(value = "/ibaCommon")
public class IbaCommonController {

    /**
     * Built directly by the controller rather than injected; every endpoint except the non-global
     * branch of indicator search delegates to it.
     */
    private final IbaCommonService ibaCommonService = new IbaCommonServiceImpl();

    /**
     * Used only by searchIndicators, and only when the indicator type is neither blank nor "0".
     */
    private final FiMetricParamQueryService fiMetricParamQueryService = new FiMetricParamQueryServiceImpl();

    /**
     * The service id list is passed through as received, with no check here for null or empty
     * lists.
     */
    @ApiPostMapping(value = "/indicators")
    public CustomApiResult<List<QuotaTypeVO>> getIndicators(@ApiParam("serviceId") List<String> serviceId) {
        return CustomApiResult.success(ibaCommonService.getIndicatorList(serviceId));
    }

    @ApiPostMapping(value = "/searchIndicators")
    public CustomApiResult<IndicatorData> searchIndicators(@ApiRequestBody("queryParam") IndicatorQueryParam queryParam) {
        // A blank indicator type and the explicit value "0" both select the global metric search;
        // queryParam itself must be non-null because its getter is called without a guard.
        boolean searchGlobalMetric = StringUtils.isBlank(queryParam.getIndicatorType()) || "0".equals(queryParam.getIndicatorType());
        if (searchGlobalMetric) {
            return CustomApiResult.success(ibaCommonService.queryIndicators(queryParam));
        }
        // Any other indicator type, for example "1", goes to the financial metric query with the
        // flag fixed to true; the same queryParam object is passed unchanged.
        return CustomApiResult.success(fiMetricParamQueryService.getFiMetricList(queryParam, true));
    }

    @ApiPostMapping(value = "/getIndustryInfo", desc = "获取证监会行业")
    public CustomApiResult<List<IndustryInfoVO>> getIndustryInfo(@ApiParam("isIndustryCompare") boolean isIndustryCompare) {
        // This endpoint always passes null as the second argument, so only the comparison flag
        // varies between calls.
        return CustomApiResult.success(ibaCommonService.getIndustryList(isIndustryCompare, null));
    }

    @ApiPostMapping(value = "/getReportDate", desc = "获取最近2年报告期")
    public CustomApiResult<List<ReportDateVO>> getReportDate(@ApiParam("stockCodes") List<CodeName> stockCodes) {
        // The stock code list is forwarded as received, so handling of an empty or null list is
        // left to the service.
        return CustomApiResult.success(ibaCommonService.getReportDate(stockCodes));
    }

    @ApiPostMapping(value = "/getHistoryInfo", desc = "获取历史记录")
    public CustomApiResult<Object> getHistoryInfo(@ApiParam("serviceId") String serviceId,
                                                  @ApiParam("pageIndex") int pageIndex,
                                                  @ApiParam("pageSize") int pageSize) {
        // Page index and page size are forwarded without validation, so the service decides what
        // zero or negative values mean.
        return CustomApiResult.success(ibaCommonService.getHistoryInfo(serviceId, pageIndex, pageSize));
    }

    @ApiPostMapping(value = "/getAIInterpretation", desc = "获取AI解读")
    public CustomApiResult<AIInfoVO> getAIInterpretation(@ApiRequestBody("req") AIInterpretationRequest req) {
        // The request body object is handed over unchanged, and the service result becomes the
        // response data as is.
        return CustomApiResult.success(ibaCommonService.getAIInterpretation(req));
    }

    @ApiPostMapping(value = "/updateHistoryAIInterpretation", desc = "更新指标对比历史记录AI解读内容")
    public CustomApiResult<Object> updateHistoryAIInterpretation(@ApiParam("serviceData") String serviceData) {
        // Success with null data is returned only after the update completes; an exception from
        // the update skips the success response.
        ibaCommonService.updateHistoryAIInterpretation(serviceData);
        return CustomApiResult.success(null);
    }

    @ApiPostMapping(value = "/getCurrCompanyInfo", desc = "获取本公司列表")
    public CustomApiResult<List<CompanySearchVO>> getCurrCompanyInfo() {
        // Takes no input, so the result depends only on what the service reads.
        return CustomApiResult.success(ibaCommonService.getCurrCompanyInfo());
    }

    @ApiPostMapping(value = "/getAIInterpretationStream", desc = "流式获取AI解读")
    public CustomApiResult<Object> getAIInterpretationStream(@ApiRequestBody("req") AIInterpretationStreamRequest req) {
        // The response data is always null; this method returns only after the service call
        // finishes or throws.
        ibaCommonService.getAIInterpretationStream(req);
        return CustomApiResult.success(null);
    }
}
