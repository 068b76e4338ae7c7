/*
 * A chart of accounts as id, number and name. getAcctTableList fills it from query rows by
 * matching JSON keys to these property names.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

/**
 * A chart of accounts of the ERP.
 */
public class AcctTableResp {

	private String id;
	private String number;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
