/*
 * Serializable response that wraps a list of PeriodVO entries; periodInfo starts as an empty
 * ArrayList, so it is non-null unless setPeriodInfo is passed null.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.laver.dfa.erp.common.dto.PeriodVO;

public class PeriodListResp implements Serializable {
    private List<PeriodVO> periodInfo = new ArrayList<>();

    public List<PeriodVO> getPeriodInfo() {
        return periodInfo;
    }

    public void setPeriodInfo(List<PeriodVO> periodInfo) {
        this.periodInfo = periodInfo;
    }
}
