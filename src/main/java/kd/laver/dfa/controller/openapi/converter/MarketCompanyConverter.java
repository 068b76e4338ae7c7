package kd.laver.dfa.controller.openapi.converter;

import kd.laver.dfa.controller.openapi.vo.MarketCompanyVO;

public interface MarketCompanyConverter {

    /**
     * Builds a company view object from the company name alone.
     */
    MarketCompanyVO convert(String name);
}
