/*
 * Exposes two POST endpoints that pass an IndustryAvgReq to static IndustryAvgAdapter methods. One
 * returns per-stock metric values for a company ranking, and the other returns industry-level
 * metric values. Both log the request and the response as JSON around the adapter call. Both
 * convert any exception into a KDException with code "500".
 */
package kd.laver.dfa.controller.openapi;

import java.util.List;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.IndicatorIndustryValuesResp;
import kd.laver.dfa.business.entity.vo.IndicatorStockValuesResp;
import kd.laver.dfa.business.entity.vo.IndustryAvgReq;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.persondfa.adapter.IndustryAvgAdapter;

import org.apache.commons.lang3.exception.ExceptionUtils;

@ApiController(value = "open", desc = "行业均值")
@ApiMapping("/industryAvg")
public class IndustryAvgController {

    /**
     * Shared by both endpoints; the request and response payloads are written at info level.
     */
    private final static Log logger = LogFactory.getLog(IndustryAvgController.class);


    @ApiPostMapping(value = "/getIndustryCompanyRanking", desc = "查询行业公司排名")
    public CustomApiResult<List<IndicatorStockValuesResp>> getIndustryCompanyRanking(@ApiRequestBody IndustryAvgReq request) {
        try {
            // Serialising the request happens inside the try, so a serialisation failure is also
            // turned into the 500 error.
            logger.info("getIndustryCompanyRanking request:{}", JsonUtils.serializeObject(request));
            List<IndicatorStockValuesResp> indicatorStockList = IndustryAvgAdapter.getStockMetricValues(request);
            // The whole result list is serialised into the log before returning, so large results
            // produce large log lines.
            logger.info("getIndustryCompanyRanking response:{}", JsonUtils.serializeObject(indicatorStockList));
            return CustomApiResult.success(indicatorStockList);
        } catch (Exception e) {
            // Any Exception, checked or runtime, is logged with its full stack trace. It is then
            // rethrown as a KDException with code "500" and the original message, which may be
            // null. The original exception is not passed along as a cause.
            logger.error("getIndustryCompanyRanking error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping("/getIndustryStatistics")
    public CustomApiResult<List<IndicatorIndustryValuesResp>> getIndustryStatistics(@ApiRequestBody IndustryAvgReq request) {
        try {
            logger.info("getIndustryStatistics request:{}", JsonUtils.serializeObject(request));
            // Same request type as the ranking endpoint, but the adapter returns industry-level
            // values instead of per-stock values.
            List<IndicatorIndustryValuesResp> industryMetricList = IndustryAvgAdapter.getIndustryMetricValues(request);
            logger.info("getIndustryStatistics response:{}", JsonUtils.serializeObject(industryMetricList));
            return CustomApiResult.success(industryMetricList);
        } catch (Exception e) {
            // Same conversion as the ranking endpoint: the stack trace is logged, then a
            // KDException with code "500" is thrown.
            logger.error("getIndustryStatistics error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

}
