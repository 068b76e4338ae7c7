/*
 * Serves one POST endpoint that gets an industry average for a single indicator. It adapts the
 * request's string date and single id to the service's date-and-list signature.
 */
package kd.laver.dfa.controller.openapi;

import java.util.Collections;
import java.util.Date;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.IndustryAverageRequest;
import kd.laver.dfa.business.entity.vo.IndustryAverageVO;
import kd.laver.dfa.business.fin.IndustryAverageService;
import kd.laver.dfa.business.fin.impl.IndustryAverageServiceImpl;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;

@ApiController(value = "open", desc = "行业均值")
@ApiMapping("/industryAverage")
public class IndustryAverageController {

    /**
     * Created directly for each controller instance rather than injected.
     */
    private IndustryAverageService industryAverageService = new IndustryAverageServiceImpl();

    @ApiPostMapping("/getIndustryAverage")
    public CustomApiResult<IndustryAverageVO> getIndustryAverage(@ApiRequestBody("req") IndustryAverageRequest req) {
        // The report date arrives as a string and is parsed before the service call; the accepted
        // format is whatever DateUtil.strToDate expects.
        Date reportDate = DateUtil.strToDate(req.getReportDate());
        // The single indicator id is wrapped in an immutable one-element list because the service
        // takes a list; the fourth argument is fixed to true for this endpoint, and the indicator
        // name is passed alongside.
        return CustomApiResult.success(industryAverageService.industryAverage(Collections.singletonList(req.getIndicatorId()),
                req.getIndustryCode(), reportDate, true, req.getIndicatorName()));
    }

}
