/*
 * Contract for the report factory: creating reports from an analysis framework, and reading,
 * renaming, translating and exporting them. It also lists and deletes the user's records and
 * supplies the parameter choices (companies, periods, accounting systems, policies, currencies and
 * amount units) that a generation request is filled from.
 */
package kd.laver.dfa.erp.business.fireportfactory;

import java.util.List;

import kd.bos.util.Pair;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.erp.common.dto.CompanyParamVO;
import kd.laver.dfa.erp.common.dto.DatasourceInfo;
import kd.laver.dfa.erp.common.dto.FinPolicyParamReq;
import kd.laver.dfa.erp.common.dto.FinPolicyParamVisibleVO;
import kd.laver.dfa.erp.common.dto.GenerateFiReportReqDTO;
import kd.laver.dfa.erp.common.dto.PeriodVO;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.ReportModifyReq;
import kd.laver.dfa.erp.common.dto.ReportPeriodReq;
import kd.laver.dfa.erp.common.dto.TaskInfo;
import kd.laver.dfa.erp.common.dto.UserRecordStatusDTO;
import kd.laver.dfa.erp.common.dto.UserRecordStatusVO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;
import kd.laver.dfa.erp.common.enums.TextLang;

/**
 * 报告工厂：按分析框架生成财务报告，报告与用户历史记录
 *
 */
public interface FIReportFactoryService {

	/**
	 * 保存报告及其任务(每个大纲段落一个)后返回，再在后台逐段请AI平台生成
	 */
	ReportInfo createReport(GenerateFiReportReqDTO generateFiReportReqDTO);

	/**
	 * Tasks of the report in sequence, each with its status and its generated or error text;
	 * throws when the report is missing.
	 */
	List<TaskInfo> listReportTask(long reportId);

	/**
	 * Renames the report and returns true; throws when the report is missing.
	 */
	Boolean modifyReportName(ReportModifyReq reportModifyReq);

	ReportDetailInfo getReportDetail(Long reportId);

	/**
	 * 生成完毕的报告按语言输出为文档(DOCX、PDF)并上传，返回下载地址；未生成完毕时抛出异常
	 */
	String downloadFile(FileType fileType, Long reportId, TextLang lang);

	/**
	 * For each task, the chapter, the title and the report items it draws on, with their display
	 * names.
	 */
	List<DatasourceInfo> listReportDatasource(long reportId);

	/**
	 * 当前用户的报告与财报分析、对比记录，按创建时间、id倒序，取(lastCreateTime, lastRecordId)之后的一页；值为是否还有更多
	 */
	Pair<List<UserRecordVO>, Boolean> listUserRecords(String searchText, Integer pageSize, Long lastCreateTime, Long lastRecordId);

	List<UserRecordStatusVO> getUserRecordStatus(List<UserRecordStatusDTO> recordList);

	/**
	 * Type fiReport deletes the report and its tasks only for the report's creator; other types go
	 * to the scenario record service.
	 */
	void deleteRecord(Long recordId, String type);

	CompanyParamVO getCompanyParamData(Long rptFrameId);

	/**
	 * Periods from the framework's dimensions, grouped by period type, latest first.
	 */
	List<PeriodVO> getReportPeriod(ReportPeriodReq reportPeriodReq);

	List<CodeName> getAcctSysList(FinPolicyParamReq finPolicyParamReq);

	List<CodeName> getAcctPolicyList(FinPolicyParamReq finPolicyParamReq);

	List<CodeName> getCurrencyList(FinPolicyParamReq finPolicyParamReq);

	List<CodeName> getAmountUnitList(FinPolicyParamReq finPolicyParamReq);

	FinPolicyParamVisibleVO getFinPolicyParamVisible(String companyParamType, Long rptFrameId, Boolean excel);

	/**
	 * AI平台翻译报告名称与内容为该语言并保存，返回新名称
	 */
	String reportTranslate(Long reportId, String reportRequestId, TextLang lang, String sessionId);

	/**
	 * 替换(fullRefresh)或追加该语言的报告内容
	 */
	void updateReportContentExt(String content, Long reportId, TextLang lang, boolean fullRefresh);

}
