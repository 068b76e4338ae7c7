/*
 * A template style scheme as a number and a name, filled by getTempSchemeList from "schemes" rows
 * by property name.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

/**
 * A template style scheme of the ERP.
 */
public class TempSchemeResp {

	private String number;
	private String name;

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
}
