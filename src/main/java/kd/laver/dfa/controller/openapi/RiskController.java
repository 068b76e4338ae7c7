/*
 * Serves the risk-monitoring endpoints: risk detail info and scan items for a stock code, and
 * adding, removing and paging through the current user's favorite stocks. Each method delegates
 * straight to RiskService and wraps the result in a success response. The favorite calls take the
 * user id from UserCtx, not from the request.
 */
package kd.laver.dfa.controller.openapi;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.RiskOverviewVO;
import kd.laver.dfa.business.entity.vo.RiskScanItemVO;
import kd.laver.dfa.business.entity.vo.RiskScanningFavoritesVO;
import kd.laver.dfa.business.fin.RiskService;
import kd.laver.dfa.business.fin.impl.RiskServiceImpl;
import kd.laver.dfa.common.user.UserCtx;

@ApiController(value = "open", desc = "风险监测相关的接口")
@ApiMapping("/risk")
public class RiskController {

    /**
     * A single service instance is shared by every endpoint of this controller.
     */
    private final RiskService riskService = new RiskServiceImpl();

    @ApiGetMapping(value = "/details/info", desc = "风险预警-风险详情信息")
    public CustomApiResult<RiskOverviewVO> getDetailsInfo(@ApiParam(value = "stockCode", required = true) String stockCode) {
        // The stock code is required by the annotation, and the service's detail object is
        // returned unchanged.
        return CustomApiResult.success(riskService.getDetailsInfo(stockCode));
    }

    @ApiGetMapping(value = "/details/items", desc = "风险预警-风险扫描项")
    public CustomApiResult<List<RiskScanItemVO>> getDetailsItems(@ApiParam(value = "stockCode", required = true) String stockCode) {
        // Returns the service's list of scan items for the stock as is.
        return CustomApiResult.success(riskService.getRiskScanItems(stockCode));
    }

    @ApiPostMapping(value = "/favorites/add", desc = "添加收藏")
    public CustomApiResult<Object> addFavorites(@ApiParam(value = "stockCode", required = true) String stockCode) {
        // Adds the stock to the calling user's favorites; the response carries no data, only
        // success.
        riskService.addFavorite(UserCtx.get().getUserId(), stockCode);
        return CustomApiResult.success(null);
    }

    @ApiPostMapping(value = "/favorites/remove", desc = "删除收藏")
    public CustomApiResult<Object> removeFavorites(@ApiParam(value = "stockCode", required = true) String stockCode) {
        // Removes the stock from the calling user's favorites, with the same empty success
        // response.
        riskService.removeFavorite(UserCtx.get().getUserId(), stockCode);
        return CustomApiResult.success(null);
    }

    @ApiGetMapping(value = "/favorites/list", desc = "收藏列表")
    public CustomApiResult<RiskScanningFavoritesVO> queryFavorites(@ApiParam("pageIndex") int pageIndex, @ApiParam("pageSize") int pageSize) {
        // The page index and size are passed through without checks, so their range and base are
        // whatever the service accepts.
        RiskScanningFavoritesVO riskScanningFavorites = riskService.queryFavorite(UserCtx.get().getUserId(), pageIndex, pageSize);
        return CustomApiResult.success(riskScanningFavorites);
    }
}
