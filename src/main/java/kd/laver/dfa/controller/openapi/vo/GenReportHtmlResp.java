/*
 * Returns the location of a generated HTML report as a single string.
 */
package kd.laver.dfa.controller.openapi.vo;

public class GenReportHtmlResp {
    //文件路径
    private String htmlUrl;

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
