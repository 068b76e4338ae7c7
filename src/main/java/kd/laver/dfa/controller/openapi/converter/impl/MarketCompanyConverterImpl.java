/*
 * Builds the MarketCompanyVO shown for a stock code. It looks the company up in
 * MarketCompanyService and splits the code into a bare code and a market tag.
 */
package kd.laver.dfa.controller.openapi.converter.impl;

import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.controller.openapi.converter.MarketCompanyConverter;
import kd.laver.dfa.controller.openapi.vo.MarketCompanyVO;
import kd.laver.dfa.is.fin.data.service.deprecated.MarketCompanyService;
import kd.laver.dfa.is.fin.data.service.deprecated.MarketCompanyServiceImpl;
import kd.laver.dfa.is.report.enums.StockType;
import kd.laver.dfa.is.report.pojo.model.MarketCompany;

public class MarketCompanyConverterImpl implements MarketCompanyConverter {

    private MarketCompanyService marketCompanyService;

    public MarketCompanyConverterImpl() {
        this.marketCompanyService = new MarketCompanyServiceImpl();
    }

    @Override
    public MarketCompanyVO convert(String stockCode) {
        // An empty code yields null, while a code with no matching company yields a non-null VO
        // with every field unset, so callers see two different empty results.
        if (StringUtils.isEmpty(stockCode)) {
            return null;
        }
        MarketCompanyVO vo = new MarketCompanyVO();
        MarketCompany marketCompany = this.marketCompanyService.findCompanyByCode(stockCode);
        if (marketCompany != null) {
            StockType stockType = marketCompany.getStockType();
            String[] stockCodes = stockCode.split("\\.");
            // US shares keep the full code and get the tag "US". Other codes are split at the dot;
            // for example, "600000.SH" gives the code "600000" and the tag "SH".
            if (StockType.US_SHARES == stockType) {
                vo.setStockCode(stockCode);
                vo.setStockTypeTag("US");
            } else {
                vo.setStockCode(stockCodes[0]);
                vo.setStockTypeTag(stockCodes[1]);
            }
            vo.setStockName(marketCompany.getStockName());
            vo.setCompanyName(marketCompany.getCompanyName());
        }
        return vo;
    }
}
