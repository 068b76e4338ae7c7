/*
 * Loads and saves stored industry insight history, keyed by a type string, through a service
 * instance held by the controller. Loading returns the service result directly. Saving reports
 * failure as a fail response instead of throwing.
 */
package kd.laver.dfa.controller.openapi;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.IndustryInsightHistory;
import kd.laver.dfa.business.fin.IndustryInsightHistoryService;
import kd.laver.dfa.business.fin.impl.IndustryInsightHistoryServiceImpl;

@ApiController(value = "open", desc = "行业均值")
@ApiMapping("/industryInsightHistory")
public class IndustryInsightHistoryController {


    /**
     * Built directly for each controller instance; both endpoints share it.
     */
    private final IndustryInsightHistoryService industryInsightHistoryService = new IndustryInsightHistoryServiceImpl();

    @ApiPostMapping("/load")
    public CustomApiResult<IndustryInsightHistory> load(@ApiParam("type") String type) {
        // The type string is passed through unchecked, and whatever the service returns, including
        // null, is wrapped as success.
        return CustomApiResult.success(industryInsightHistoryService.load(type));
    }

    @ApiPostMapping("/save")
    public CustomApiResult<Void> save(@ApiParam("type") String type,
                                      @ApiParam("queryJson") String queryJson) {
        // Any Exception from saving is turned into a fail response with code "-1" and a fixed
        // message; the exception itself is neither logged nor returned.
        try {
            industryInsightHistoryService.save(type, queryJson);
        } catch (Exception e) {
            return CustomApiResult.fail("-1", "保存失败");
        }
        // Reached only when the save call returned without throwing.
        return CustomApiResult.success(null);
    }
}
