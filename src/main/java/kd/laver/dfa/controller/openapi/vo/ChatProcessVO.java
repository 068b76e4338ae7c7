/*
 * Holds the process part of an agent reply, a description text and a list of ChatProcessDetailVO
 * steps, with no logic beyond getters and setters.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;
import java.util.List;

public class ChatProcessVO implements Serializable {
    
    private String desc;

    private List<ChatProcessDetailVO> details;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ChatProcessDetailVO> getDetails() {
        return details;
    }

    public void setDetails(List<ChatProcessDetailVO> details) {
        this.details = details;
    }
}
