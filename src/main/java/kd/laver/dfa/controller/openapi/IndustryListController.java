/*
 * Serves GET lookups over industry standard data through static IndustryDataAdapter methods. It
 * lists first-level industries, lists the sub-industries under a first-level code, and searches by
 * name with an optional first-level code. The controller keeps no state and passes every parameter
 * through unchanged.
 */
package kd.laver.dfa.controller.openapi;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.is.fin.industry.entity.IndustryStandardDTO;
import kd.laver.dfa.persondfa.adapter.IndustryDataAdapter;

@ApiController(value = "open", desc = "行业列表")
@ApiMapping("/industryInsightHistory")
public class IndustryListController {

    @ApiGetMapping("/first-level")
    public CustomApiResult<List<IndustryStandardDTO>> getFirstLevelIndustries() {
        // Takes no parameters; the adapter alone decides which industries count as first level.
        return CustomApiResult.success(IndustryDataAdapter.getFirstLevelIndustries());
    }

    @ApiGetMapping("/sub-industries")
    public CustomApiResult<List<IndustryStandardDTO>> getSubIndustries(@ApiParam("firstLevelCode") String firstLevelCode) {
        // The first-level code is forwarded as received, so an unknown or blank code is handled by
        // the adapter.
        return CustomApiResult.success(IndustryDataAdapter.getSubIndustries(firstLevelCode));
    }

    @ApiGetMapping("/search")
    public CustomApiResult<List<IndustryStandardDTO>> searchIndustriesByName(@ApiParam("keyword") String keyword, @ApiParam("firstLevelCode") String firstLevelCode) {
        // Both the keyword and the first-level code go to the adapter unchanged, so empty keywords
        // and a missing code are the adapter's cases to handle.
        return CustomApiResult.success(IndustryDataAdapter.searchIndustriesByName(keyword, firstLevelCode));
    }
}
