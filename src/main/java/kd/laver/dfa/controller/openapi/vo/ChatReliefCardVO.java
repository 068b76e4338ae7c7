/*
 * Serializable bean for the card that shows a research-report appraisal result: description,
 * duration, foreword and title, all as plain strings.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * Research-report appraisal result card.
 */
public class ChatReliefCardVO implements Serializable {

    private String desc;

    /**
     * The duration is text, not a number, so whoever sets it does any formatting.
     */
    private String duration;

    private String foreword;

    private String title;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getForeword() {
        return foreword;
    }

    public void setForeword(String foreword) {
        this.foreword = foreword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
