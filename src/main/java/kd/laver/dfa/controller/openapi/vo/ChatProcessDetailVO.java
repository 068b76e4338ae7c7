/*
 * Serializable bean for one agent process step, carrying its title, type, status and estimated
 * time, plus the list of data entries it nests.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One step of an agent process with its data entries.
 */
public class ChatProcessDetailVO implements Serializable {

    private String title;

    private String type;

    /**
     * The estimated time is a boxed Integer, so null means it was not given; this class sets no
     * unit.
     */
    private Integer estimatedTime;

    private String status;

    /**
     * The list is stored as passed, not copied, so later changes to it show through.
     */
    private List<ChatProcessDataVO> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(Integer estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ChatProcessDataVO> getList() {
        return list;
    }

    public void setList(List<ChatProcessDataVO> list) {
        this.list = list;
    }

}
