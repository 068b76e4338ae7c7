/*
 * Response wrapper for a list of DatasourceInfo entries; it is not Serializable, and the list
 * stays null until setDatasourceInfos is called.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.util.List;

import kd.laver.dfa.erp.common.dto.DatasourceInfo;

public class ListReportDatasourceResp {

    private List<DatasourceInfo> datasourceInfos;

    public List<DatasourceInfo> getDatasourceInfos() {
        return datasourceInfos;
    }

    public void setDatasourceInfos(List<DatasourceInfo> datasourceInfos) {
        this.datasourceInfos = datasourceInfos;
    }
}
