/*
 * Holds an item's number and name, fixed at construction with no setters.
 */
package kd.laver.dfa.is.report.pojo.dto;

/**
 * ERP报表项目分组下的报表项目
 *
 */
public class ItemObjectDTO {

	private String number;
	private String name;

	public ItemObjectDTO(String number, String name) {
		this.number = number;
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}
}
