/*
 * Exposes two POST endpoints for comparing industries: a full industry ranking, and the best and
 * worst industries, both built from an IndustryCompareReq by static IndustryCompareAdapter
 * methods. Each call logs its request and response as JSON. Any exception is logged with its stack
 * trace and rethrown as a KDException with code "500" and the original message.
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
import kd.laver.dfa.business.entity.vo.IndicatorIndustryCompareResp;
import kd.laver.dfa.business.entity.vo.IndicatorIndustryRankingResp;
import kd.laver.dfa.business.entity.vo.IndustryCompareReq;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.persondfa.adapter.IndustryCompareAdapter;

import org.apache.commons.lang3.exception.ExceptionUtils;

@ApiController(value = "open", desc = "行业比较")
@ApiMapping("/industryCompare")
public class IndustryCompareController {

    /**
     * Shared logger; request and response bodies go out at info level, errors with full stack
     * traces.
     */
    private final static Log logger = LogFactory.getLog(IndustryCompareController.class);

    @ApiPostMapping(value = "/getIndustryRanking", desc = "查询行业排名")
    public CustomApiResult<List<IndicatorIndustryRankingResp>> getIndustryRanking(@ApiRequestBody IndustryCompareReq request) {
        try {
            // The request is serialised inside the try, so a serialisation failure is also
            // reported as the 500 error.
            logger.info("getIndustryRanking request:{}", JsonUtils.serializeObject(request));
            // The adapter is called statically, so this controller holds no service instance or
            // other state between requests.
            List<IndicatorIndustryRankingResp> industryRankingList = IndustryCompareAdapter.getIndustryRanking(request);
            logger.info("getIndustryRanking response:{}", JsonUtils.serializeObject(industryRankingList));
            return CustomApiResult.success(industryRankingList);
        } catch (Exception e) {
            logger.error("getIndustryRanking error:{}", ExceptionUtils.getStackTrace(e));
            // The original message, possibly null, becomes the error text; the caught exception is
            // not passed as a cause.
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    @ApiPostMapping(value = "/getBestAndWorstIndustry", desc = "查询最好/差行业")
    public CustomApiResult<List<IndicatorIndustryCompareResp>> getBestAndWorstIndustry(@ApiRequestBody IndustryCompareReq request) {
        try {
            logger.info("getBestAndWorstIndustry request:{}", JsonUtils.serializeObject(request));
            // Uses the same request type as the ranking endpoint; only the adapter method differs,
            // so both endpoints accept the same payload shape.
            List<IndicatorIndustryCompareResp> bestAndWorstIndustryList = IndustryCompareAdapter.getBestAndWorstIndustry(request);
            logger.info("getBestAndWorstIndustry response:{}", JsonUtils.serializeObject(bestAndWorstIndustryList));
            return CustomApiResult.success(bestAndWorstIndustryList);
        } catch (Exception e) {
            logger.error("getBestAndWorstIndustry error:{}", ExceptionUtils.getStackTrace(e));
            // Failures follow the same path as the ranking endpoint: logged stack trace, then a
            // KDException with code "500".
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }
}
