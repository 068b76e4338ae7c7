/*
 * Serializable page of UserRecordVO entries; hasMore is a boxed Boolean, so it is null when never
 * set, and recordList is likewise null until setRecordList is called.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.erp.common.dto.UserRecordVO;

public class UserRecordListResp implements Serializable {

    List<UserRecordVO> recordList;
    Boolean hasMore;

    public List<UserRecordVO> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<UserRecordVO> recordList) {
        this.recordList = recordList;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }
}
