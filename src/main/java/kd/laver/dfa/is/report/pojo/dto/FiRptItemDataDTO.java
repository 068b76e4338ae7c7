package kd.laver.dfa.is.report.pojo.dto;

import java.util.List;

/**
 * Statement item amounts of the ERP, per period.
 */
public class FiRptItemDataDTO {

	private List<PeriodReportItemResultDTO> reportItemData;

	public List<PeriodReportItemResultDTO> getReportItemData() {
		return reportItemData;
	}

	public void setReportItemData(List<PeriodReportItemResultDTO> reportItemData) {
		this.reportItemData = reportItemData;
	}
}
