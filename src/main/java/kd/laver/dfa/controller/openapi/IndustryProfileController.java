/*
 * Exposes eight POST endpoints under /industryProfile. Each takes a query object from the request
 * body and returns the result of the matching static IndustryProfileAdapter method, wrapped as a
 * success response. The controller holds no fields, validates nothing and catches no exceptions,
 * so the adapter alone decides how empty or invalid queries are treated. An adapter exception
 * propagates out of the controller without a logged message or an error code set here.
 */
package kd.laver.dfa.controller.openapi;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.industryprofile.DebtQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.DebtResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryConcentrationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryConcentrationResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryIncrementQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryIncrementResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryScaleQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryScaleResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryTrendQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.IndustryTrendResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.InnovationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.InnovationResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.ProfitAndLossDistributionQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.ProfitAndLossDistributionResultVo;
import kd.laver.dfa.business.entity.vo.industryprofile.RevenueStratificationQuery;
import kd.laver.dfa.business.entity.vo.industryprofile.RevenueStratificationResultVo;
import kd.laver.dfa.persondfa.adapter.IndustryProfileAdapter;

/**
 * 行业画像开放接口
 */
@ApiController(value = "open", desc = "行业画像")
@ApiMapping("/industryProfile")
public class IndustryProfileController {

    /**
     * 查询行业规模
     */
    @ApiPostMapping(value = "/industry-scale")
    public CustomApiResult<IndustryScaleResultVo> getIndustryScale(@ApiRequestBody("industryScaleQuery") IndustryScaleQuery industryScaleQuery) {
        // The scale query is forwarded exactly as bound from the request body, and a null adapter
        // result would still be wrapped as success.
        return CustomApiResult.success(IndustryProfileAdapter.getIndustryScale(industryScaleQuery));
    }

    /**
     * 查询行业趋势
     */
    @ApiPostMapping(value = "/industry-trend")
    public CustomApiResult<IndustryTrendResultVo> getIndustryTrend(@ApiRequestBody("industryTrendQuery") IndustryTrendQuery industryTrendQuery) {
        // The trend query goes to the adapter unchanged; no date range or indicator checks happen
        // in this method.
        return CustomApiResult.success(IndustryProfileAdapter.getIndustryTrend(industryTrendQuery));
    }

    /**
     * 行业盈亏分布
     */
    @ApiPostMapping(value = "/profit-and-loss-distribution")
    public CustomApiResult<ProfitAndLossDistributionResultVo> getProfitAndLossDistribution(@ApiRequestBody("profitAndLossDistributionQuery")
                                                                                           ProfitAndLossDistributionQuery profitAndLossDistributionQuery) {
        // The distribution query is passed straight through, so the adapter's result defines the
        // whole response data for this endpoint.
        return CustomApiResult.success(IndustryProfileAdapter.getProfitAndLossDistribution(profitAndLossDistributionQuery));
    }

    /**
     * 查询行业增长情况
     */
    @ApiPostMapping(value = "/industry-increment")
    public CustomApiResult<IndustryIncrementResultVo> getIndustryIncrement(@ApiRequestBody("industryIncrementQuery")
                                                                           IndustryIncrementQuery industryIncrementQuery) {
        // The increment query reaches the adapter unchanged, and any exception it throws leaves
        // this method without producing a success response.
        return CustomApiResult.success(IndustryProfileAdapter.getIndustryIncrement(industryIncrementQuery));
    }

    /**
     * 查询负债情况
     */
    @ApiPostMapping(value = "/debt")
    public CustomApiResult<DebtResultVo> getDebt(@ApiRequestBody("debtQuery") DebtQuery debtQuery) {
        // The debt query is forwarded without checks, and the returned value object is wrapped as
        // is.
        return CustomApiResult.success(IndustryProfileAdapter.getDebt(debtQuery));
    }

    /**
     * 查询行业集中度
     */
    @ApiPostMapping(value = "/industry-concentration")
    public CustomApiResult<IndustryConcentrationResultVo> getIndustryConcentration(@ApiRequestBody("industryConcentrationQuery")
                                                                                   IndustryConcentrationQuery industryConcentrationQuery) {
        // The concentration query is passed through unchanged; the adapter determines how
        // concentration values are computed and returned.
        return CustomApiResult.success(IndustryProfileAdapter.getIndustryConcentration(industryConcentrationQuery));
    }

    /**
     * 查询创新创效情况
     */
    @ApiPostMapping(value = "/innovation")
    public CustomApiResult<InnovationResultVo> getInnovation(@ApiRequestBody("innovationQuery") InnovationQuery innovationQuery) {
        // The innovation query goes straight to the adapter, which alone handles a missing or
        // empty query.
        return CustomApiResult.success(IndustryProfileAdapter.getInnovation(innovationQuery));
    }

    /**
     * 查询收入分层
     */
    @ApiPostMapping(value = "/revenue-stratification")
    public CustomApiResult<RevenueStratificationResultVo> getRevenueStratification(@ApiRequestBody("revenueStratificationQuery")
                                                                                   RevenueStratificationQuery revenueStratificationQuery) {
        // The stratification query reaches the adapter unchanged, and its result becomes the
        // success data without further processing here.
        return CustomApiResult.success(IndustryProfileAdapter.getRevenueStratification(revenueStratificationQuery));
    }

}
