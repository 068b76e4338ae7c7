/*
 * Serializable bean for one data entry under a process step, exposing title, type, text and status
 * through getters and setters.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * One data entry of a process step.
 */
public class ChatProcessDataVO implements Serializable {

    private String title;

    private String type;

    private String text;

    /**
     * Status is a free string here; this class checks no values.
     */
    private String status;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
