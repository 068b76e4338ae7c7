/*
 * Response that carries CodeName entries; orgList starts as an empty ArrayList, so getOrgList
 * returns null only if setOrgList was given null.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.util.ArrayList;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

public class OrgListResp {

    private List<CodeName> orgList = new ArrayList<>();

    public List<CodeName> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<CodeName> orgList) {
        this.orgList = orgList;
    }
}
