/*
 * An indicator category within a usage scene, with its number, name and scene and the enabled
 * indicators under it as code-name pairs.
 */
package kd.laver.dfa.business.entity.vo;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 指标分类（使用场景下）及其已启用的指标
 *
 */
public class QuotaTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String number;
	private String name;
	private String scene;
	/**
	 * The list is whatever the caller sets; this class filters nothing.
	 */
	private List<CodeName> indicators;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public List<CodeName> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<CodeName> indicators) {
		this.indicators = indicators;
	}

}
