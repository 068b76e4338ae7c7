/*
 * Request that describes a report frame by id, rptFrame, file URL, title and description; each
 * setter returns this, so calls can be chained, as in new
 * ReportFrameReq().setId(1L).setTitle("t").
 */
package kd.laver.dfa.controller.openapi.vo;

public class ReportFrameReq {
    /**
     * The fields are package-private and are either boxed or String, so any field that is not set
     * stays null.
     */
    Long id;
    String rptFrame;
    String fileUrl;
    String title;
    String description;

    public Long getId() {
        return id;
    }

    public ReportFrameReq setId(Long id) {
        this.id = id;
        return this;
    }

    public String getRptFrame() {
        return rptFrame;
    }

    public ReportFrameReq setRptFrame(String rptFrame) {
        this.rptFrame = rptFrame;
        return this;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public ReportFrameReq setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ReportFrameReq setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ReportFrameReq setDescription(String description) {
        this.description = description;
        return this;
    }
}
