package kd.laver.dfa.controller.openapi.converter;

import kd.laver.dfa.controller.openapi.vo.MarketCompanyVO;

public interface MarketCompanyConverter {

    /**
     * Builds a company view object from the stock code alone.
     */
    MarketCompanyVO convert(String stockCode);
}
