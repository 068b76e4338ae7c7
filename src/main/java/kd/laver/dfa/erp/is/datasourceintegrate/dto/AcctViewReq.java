package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.util.List;

/**
 * Query of the accounts of a chart of accounts, optionally of some elements only.
 */
public class AcctViewReq {

	private String acctTableId;
	private List<String> elementNumbers;

	public String getAcctTableId() {
		return acctTableId;
	}

	public void setAcctTableId(String acctTableId) {
		this.acctTableId = acctTableId;
	}

	public List<String> getElementNumbers() {
		return elementNumbers;
	}

	public void setElementNumbers(List<String> elementNumbers) {
		this.elementNumbers = elementNumbers;
	}
}
