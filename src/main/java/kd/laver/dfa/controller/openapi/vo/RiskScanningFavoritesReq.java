/*
 * Serializable request body that holds one stockCode, marked as required for the OpenAPI layer;
 * the field is package-private and null until it is set.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class RiskScanningFavoritesReq implements Serializable {

    //证券代码
    @ApiParam(value = "stockCode" ,required = true)
    String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
