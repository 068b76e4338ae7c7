/*
 * Describes one analysis framework for listing: its id, title, data-source type, outline and two
 * flags.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;

/**
 * 分析框架信息
 *
 */
public class RptFrameInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String dataSrcType;
	/**
	 * When this field is set, its type must be serializable for RptFrameInfo to pass through Java
	 * serialization.
	 */
	private FrameworkConverter.FrameworkOutline rptFramework;
	/**
	 * Held as text rather than a boolean, so callers compare it with the stored flag string, and
	 * null means unset.
	 */
	private String isPreSet;
	private String isPin;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDataSrcType() {
		return dataSrcType;
	}

	public void setDataSrcType(String dataSrcType) {
		this.dataSrcType = dataSrcType;
	}

	public FrameworkConverter.FrameworkOutline getRptFramework() {
		return rptFramework;
	}

	public void setRptFramework(FrameworkConverter.FrameworkOutline rptFramework) {
		this.rptFramework = rptFramework;
	}

	public String getIsPreSet() {
		return isPreSet;
	}

	public void setIsPreSet(String isPreSet) {
		this.isPreSet = isPreSet;
	}

	public String getIsPin() {
		return isPin;
	}

	public void setIsPin(String isPin) {
		this.isPin = isPin;
	}

}
