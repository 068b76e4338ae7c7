/*
 * One account together with the number and name of its accounting element. getAcctList fills it
 * from "accounts" rows by matching JSON keys to these property names.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

/**
 * An account of the ERP with its accounting element.
 */
public class AcctViewAndElementResp {

	private String number;
	private String name;
	private String elementNumber;
	private String elementName;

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

	public String getElementNumber() {
		return elementNumber;
	}

	public void setElementNumber(String elementNumber) {
		this.elementNumber = elementNumber;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
}
