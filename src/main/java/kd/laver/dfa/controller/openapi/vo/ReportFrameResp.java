/*
 * Serializable response that describes one report frame: title, id, outline, data source type, pin
 * and preset flags, and a ParagraphDatasource. Each setter returns this so that calls can be
 * chained, and the static build method uses that chain to copy fields from an RptFrameInfo.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.business.reportframework.entity.ParagraphDatasource;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;

public class ReportFrameResp implements Serializable {

    private String title;
    private Long id;
    /**
     * The nested FrameworkOutline type of FrameworkConverter, taken unchanged from getRptFramework
     * in build.
     */
    private FrameworkConverter.FrameworkOutline rptFrameDetail;
    private String dataSourceType;
    /**
     * isPin and isPreSet are held as Strings and are copied as they are from RptFrameInfo, with no
     * conversion to boolean.
     */
    private String isPin;
    private String isPreSet;

    /**
     * build never sets this field, so it stays null until setParagraphDatasource is called on the
     * returned object.
     */
    private ParagraphDatasource paragraphDatasource;

    public String getTitle() {
        return title;
    }

    public ReportFrameResp setTitle(String title) {
        this.title = title;
        return this;
    }

    public Long getId() {
        return id;
    }

    public ReportFrameResp setId(Long id) {
        this.id = id;
        return this;
    }

    public FrameworkConverter.FrameworkOutline getRptFrameDetail() {
        return rptFrameDetail;
    }

    public ReportFrameResp setRptFrameDetail(FrameworkConverter.FrameworkOutline rptFrameDetail) {
        this.rptFrameDetail = rptFrameDetail;
        return this;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public ReportFrameResp setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public String getIsPin() {
        return isPin;
    }

    public ReportFrameResp setIsPin(String isPin) {
        this.isPin = isPin;
        return this;
    }

    public String getIsPreSet() {
        return isPreSet;
    }

    public ReportFrameResp setIsPreSet(String isPreSet) {
        this.isPreSet = isPreSet;
        return this;
    }

    public ParagraphDatasource getParagraphDatasource() {
        return paragraphDatasource;
    }

    public ReportFrameResp setParagraphDatasource(ParagraphDatasource paragraphDatasource) {
        this.paragraphDatasource = paragraphDatasource;
        return this;
    }

    /**
     * Copies title, id, data source type, framework outline, preset and pin from rptFrameInfo in
     * one chain; a null rptFrameInfo throws NullPointerException at the first getter call.
     */
    public static ReportFrameResp build(RptFrameInfo rptFrameInfo) {
        return new ReportFrameResp().setTitle(rptFrameInfo.getTitle())
                .setId(rptFrameInfo.getId())
                .setDataSourceType(rptFrameInfo.getDataSrcType())
                .setRptFrameDetail(rptFrameInfo.getRptFramework())
                .setIsPreSet(rptFrameInfo.getIsPreSet())
                .setIsPin(rptFrameInfo.getIsPin());
    }
}
