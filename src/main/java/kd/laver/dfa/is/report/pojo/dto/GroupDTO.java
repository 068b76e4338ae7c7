/*
 * Number, name and preset are set only in the constructor and read through getters, with preset
 * kept as text. There are no setters.
 */
package kd.laver.dfa.is.report.pojo.dto;

/**
 * ERP报表项目分组
 *
 */
public class GroupDTO {

	private String number;
	private String name;
	/** 是否预置，"true"/"false" */
	private String preset;

	public GroupDTO(String number, String name, String preset) {
		this.number = number;
		this.name = name;
		this.preset = preset;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getPreset() {
		return preset;
	}
}
