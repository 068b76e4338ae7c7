/*
 * Serves report-factory OpenAPI endpoints: most methods pass their request parameters or JSON body
 * to a service object held in a field and wrap the outcome in a CustomApiResult. The service
 * fields are created once per controller instance and shared by all calls. downloadReport and
 * deleteRecord first run a permission or license gate and return a failure result when it refuses.
 * Most endpoints log any exception's stack trace and rethrow a KDException with code 500 and its
 * message; downloadReport and uploadFileList return failure results instead. userRecordList
 * replaces raw scenario records with converted view objects while keeping page order.
 */
package kd.laver.dfa.controller.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.HttpStatus;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.util.CollectionUtils;
import kd.bos.util.Pair;
import kd.laver.dfa.business.entity.vo.FileListVO;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileInfo;
import kd.laver.dfa.common.markdown.MarkdownConvertService;
import kd.laver.dfa.common.markdown.impl.MarkdownConvertServiceImpl;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.controller.openapi.converter.FinRptAnalysisConverter;
import kd.laver.dfa.controller.openapi.converter.FinRptCompareConverter;
import kd.laver.dfa.controller.openapi.converter.impl.FinRptAnalysisConverterImpl;
import kd.laver.dfa.controller.openapi.converter.impl.FinRptCompareConverterImpl;
import kd.laver.dfa.controller.openapi.vo.DownloadReportDocumentResp;
import kd.laver.dfa.controller.openapi.vo.FinRptAnalysisRecordVO;
import kd.laver.dfa.controller.openapi.vo.FinRptCompareRecordVO;
import kd.laver.dfa.controller.openapi.vo.ListReportDatasourceResp;
import kd.laver.dfa.controller.openapi.vo.OrgListResp;
import kd.laver.dfa.controller.openapi.vo.PeriodListResp;
import kd.laver.dfa.controller.openapi.vo.RefreshReportDocumentResp;
import kd.laver.dfa.controller.openapi.vo.ReportHistoryDetailResp;
import kd.laver.dfa.controller.openapi.vo.ReportTranslateResp;
import kd.laver.dfa.controller.openapi.vo.UserRecordListResp;
import kd.laver.dfa.erp.business.fireportfactory.FIReportFactoryService;
import kd.laver.dfa.erp.business.fireportfactory.impl.FIReportFactoryServiceImpl;
import kd.laver.dfa.erp.business.permisson.CheckFRFPermissionService;
import kd.laver.dfa.erp.business.reportframework.FiRptFrameworkService;
import kd.laver.dfa.erp.business.reportframework.impl.FiRptFrameworkServiceImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;
import kd.laver.dfa.erp.common.dto.CompanyParamVO;
import kd.laver.dfa.erp.common.dto.DatasourceInfo;
import kd.laver.dfa.erp.common.dto.FinPolicyParamReq;
import kd.laver.dfa.erp.common.dto.FinPolicyParamVisibleVO;
import kd.laver.dfa.erp.common.dto.PeriodVO;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportPeriodReq;
import kd.laver.dfa.erp.common.dto.UserRecordStatusDTO;
import kd.laver.dfa.erp.common.dto.UserRecordStatusVO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;
import kd.laver.dfa.erp.common.enums.TextLang;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Registers the class with the OpenAPI layer under the group value dfa; the ApiMapping prefix
 * /reportFactory is the common path for the method mappings below.
 */
@ApiController(value = "dfa", desc = "报告工厂")
@ApiMapping("/reportFactory")
public class FiReportFactoryController {
    /**
     * Class-level logger; endpoints write input and output snapshots at info level and full stack
     * traces at error level.
     */
    private static final Log logger = LogFactory.getLog(FiReportFactoryController.class);
    /**
     * Created directly rather than injected, so each controller instance owns its own service; it
     * backs the report, history-record and financial-policy endpoints.
     */
    private final FIReportFactoryService fiReportFactoryService = new FIReportFactoryServiceImpl();
    /**
     * Used only by refreshReportDocument to turn the submitted HTML into Markdown before it is
     * stored.
     */
    private final MarkdownConvertService markdownConvertService = new MarkdownConvertServiceImpl();

    private final FiRptFrameworkService fiRptFrameService = new FiRptFrameworkServiceImpl();
    /**
     * Runs the license check in deleteRecord; a non-null result from it is a ready-made failure
     * response.
     */
    private final AccessChecker accessChecker = new AccessCheckerImpl();

    /**
     * Looks up the stored detail for a report and echoes the requested id back beside it, so the
     * caller can match the answer to its request.
     */
    @ApiPostMapping(value = "reportDetail", desc = "获取报告详情")
    public CustomApiResult<ReportHistoryDetailResp> reportHistoryDetail(@ApiParam(value = "reportId") Long reportId) {
        try {
            ReportHistoryDetailResp resp = new ReportHistoryDetailResp();
            ReportDetailInfo detail = fiReportFactoryService.getReportDetail(reportId);
            resp.setReportId(reportId);
            resp.setDetail(detail);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            // The full stack trace goes to the log, while only the exception message travels to
            // the caller inside the KDException.
            logger.error("historyDetail_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Returns a download URL for a generated report document in the requested file type and
     * language. The permission check runs before anything else, and every later failure, from an
     * unknown lang to an error in the service, is answered with the same not-yet-generated failure
     * result rather than an exception.
     */
    @ApiPostMapping(value = "downloadReport", desc = "下载报告文档")
    public CustomApiResult<DownloadReportDocumentResp> downloadReport(@ApiParam(value = "fileType") FileType fileType,
                                                                      @ApiParam(value = "reportId") Long reportId,
                                                                      @ApiParam(value = "lang") String lang) {
        try {
            // A refused permission check returns code 500 in the result body without touching the
            // report.
            if (!CheckFRFPermissionService.checkReportGenPermission()) {
                logger.info("downloadReport_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无报告生成权限。", "FiReportController_1", "fi-dfa-service"));
            }
            DownloadReportDocumentResp resp = new DownloadReportDocumentResp();
            // Defaults to Chinese when lang is null or empty; otherwise the text must equal a
            // TextLang constant name exactly, since valueOf is case-sensitive, e.g. ZH passes but
            // zh throws IllegalArgumentException and ends in the catch below.
            TextLang textLang = TextLang.ZH;
            if (!StringUtils.isEmpty(lang)) {
                textLang = TextLang.valueOf(lang);
            }
            String url = fiReportFactoryService.downloadFile(fileType, reportId, textLang);
            resp.setDownloadUrl(url);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            // Logs the real cause with the report id, because the caller only sees the fixed
            // not-yet-generated message whatever went wrong.
            logger.error("downloadReport_error. \nreportId:{}, error:{}", reportId, ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", ResManager.loadKDString("当前报告状态暂未生成完毕，无法进行下载。", "FiReportController_2", "fi-dfa-service"));
        }
    }

    /**
     * Lists the data sources the service reports for a report and wraps them unchanged in the
     * response.
     */
    @ApiPostMapping(value = "listReportDatasource", desc = "报告分析数据来源")
    public CustomApiResult<ListReportDatasourceResp> listReportDatasource(@ApiParam(value = "reportId") long reportId) {
        try {
            ListReportDatasourceResp resp = new ListReportDatasourceResp();
            List<DatasourceInfo> datasourceInfos = fiReportFactoryService.listReportDatasource(reportId);
            resp.setDatasourceInfos(datasourceInfos);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("listReportDatasource_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Returns one page of the user's history records, passing lastCreateTime and lastRecordId to
     * the service to locate the page, with a hasMore flag taken from the service. Records of type
     * finRptAnalysis and finRptCompare have their raw detail converted into view objects in
     * batches, one converter call per type, and the converted details are put back in place so the
     * page order from the service is kept.
     */
    @ApiPostMapping(value = "userRecordList", desc = "获取用户历史记录列表")
    public CustomApiResult<UserRecordListResp> userRecordList(@ApiParam(value = "searchText") String searchText,
                                                              @ApiParam(value = "pageSize") Integer pageSize,
                                                              @ApiParam(value = "lastCreateTime") Long lastCreateTime,
                                                              @ApiParam(value = "lastRecordId") String lastRecordId) {
        logger.info("userRecordList_inputParam: searchText:{},pageSize:{},lastCreateTime:{},lastRecordId:{}", searchText, pageSize, lastCreateTime, lastRecordId);
        try {
            UserRecordListResp resp = new UserRecordListResp();
            // A missing pageSize falls back to 10; a value the caller sends is passed on as is.
            if (pageSize == null) {
                pageSize = 10;
            }
            // lastRecordId arrives as a string and is parsed to Long here; a non-numeric value
            // throws NumberFormatException, which the catch turns into a 500 KDException. The
            // pair's key is the page of records and its value the hasMore flag.
            Pair<List<UserRecordVO>, Boolean> pair = fiReportFactoryService.listUserRecords(searchText, pageSize, lastCreateTime, lastRecordId != null ? Long.valueOf(lastRecordId) : null);
            List<UserRecordVO> recordVOS = pair.getKey();
            List<IOScenarioUserRecord> needCovertRptAnalysisRecords = new ArrayList<>();
            List<IOScenarioUserRecord> needCovertRptCompareRecords = new ArrayList<>();
            // Splits details by type so each converter receives one batch; the cast expects
            // records of these two types to carry an IOScenarioUserRecord as detail, and records
            // of any other type are left out of conversion and returned untouched later.
            for (UserRecordVO recordVO : recordVOS) {
                if (StringUtils.equals(recordVO.getType(), "finRptCompare")) {
                    needCovertRptCompareRecords.add((IOScenarioUserRecord) recordVO.getDetail());
                } else if (StringUtils.equals(recordVO.getType(), "finRptAnalysis")) {
                    needCovertRptAnalysisRecords.add((IOScenarioUserRecord) recordVO.getDetail());
                }
            }
            // Converters are created per request; each receives its whole batch at once, including
            // an empty list when the page holds no records of its type.
            FinRptAnalysisConverter converterRptAnalysis = new FinRptAnalysisConverterImpl();
            FinRptCompareConverter converterRptCompare = new FinRptCompareConverterImpl();

            List<FinRptAnalysisRecordVO> finRptAnalysisRecordVOS = converterRptAnalysis.convertUserRecord(needCovertRptAnalysisRecords);
            List<FinRptCompareRecordVO> finRptCompareRecordVOS = converterRptCompare.convertUserRecord(needCovertRptCompareRecords);
            // Indexes converted views by record id; when two views share an id the merge function
            // keeps the first, which also avoids the IllegalStateException toMap throws on
            // duplicate keys when no merge function is given.
            Map<String, FinRptAnalysisRecordVO> rptAnalysisCollect = finRptAnalysisRecordVOS.stream().
                    collect(Collectors.toMap(FinRptAnalysisRecordVO::getRecordId, o -> o, (existing, replacement) -> existing));
            Map<String, FinRptCompareRecordVO> rptCompareCollect = finRptCompareRecordVOS.stream().
                    collect(Collectors.toMap(FinRptCompareRecordVO::getRecordId, o -> o, (existing, replacement) -> existing));

            // First pass: for each analysis record whose id has a converted view, builds a copy
            // with every field carried over and only the detail replaced. The type test matters
            // because both maps use the same id strings, so a compare record sharing an id with an
            // analysis view is not given the wrong detail. Records without a converted view keep
            // their raw detail.
            List<UserRecordVO> rptAnalysisCovertedRecordVOS = recordVOS.stream().map(a -> {
                // getRecordId is turned into a String so it matches the String keys from the
                // converters; e.g. record id 42 is looked up as "42".
                String aId = String.valueOf(a.getRecordId());
                if (rptAnalysisCollect.containsKey(aId) && StringUtils.equals(a.getType(), "finRptAnalysis")) {
                    UserRecordVO userRecordVO = new UserRecordVO();
                    userRecordVO.setRecordId(a.getRecordId());
                    userRecordVO.setSessionId(a.getSessionId());
                    userRecordVO.setType(a.getType());
                    userRecordVO.setDetail(rptAnalysisCollect.get(aId));
                    userRecordVO.setCreateTime(a.getCreateTime());
                    userRecordVO.setStatus(a.getStatus());
                    return userRecordVO;
                } else {
                    return a;
                }
            }).collect(Collectors.toList());

            // Second pass over the first pass's output does the same for compare records; since
            // each pass only touches its own type, the result does not depend on which pass runs
            // first, and the list order stays the service's page order.
            List<UserRecordVO> rptCompareCovertedRecordVOS = rptAnalysisCovertedRecordVOS.stream().map(a -> {
                String aId = String.valueOf(a.getRecordId());
                if (rptCompareCollect.containsKey(aId) && StringUtils.equals(a.getType(), "finRptCompare")) {
                    UserRecordVO userRecordVO = new UserRecordVO();
                    userRecordVO.setRecordId(a.getRecordId());
                    userRecordVO.setSessionId(a.getSessionId());
                    userRecordVO.setType(a.getType());
                    userRecordVO.setDetail(rptCompareCollect.get(aId));
                    userRecordVO.setCreateTime(a.getCreateTime());
                    userRecordVO.setStatus(a.getStatus());
                    return userRecordVO;
                } else {
                    return a;
                }
            }).collect(Collectors.toList());
            // Logs the final page as JSON, after both replacements have been applied.
            logger.info("userRecordList_rptCompareCovertedRecordVOS:{}", JsonUtils.serializeObject(rptCompareCovertedRecordVOS));
            resp.setRecordList(rptCompareCovertedRecordVOS);
            resp.setHasMore(pair.getValue());
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("userRecordList_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Passes the list of records to check to the service and returns the statuses it computes,
     * logging both the request and the result as JSON.
     */
    @ApiPostMapping(value = "getUserRecordStatus", desc = "获取用户历史记录完成状态")
    public CustomApiResult<List<UserRecordStatusVO>> getUserRecordStatus(@ApiParam(value = "recordList") List<UserRecordStatusDTO> recordList) {
        logger.info("getUserRecordStatus_inputParam:{}", JsonUtils.serializeObject(recordList));
        try {
            List<UserRecordStatusVO> recordVOS = fiReportFactoryService.getUserRecordStatus(recordList);
            logger.info("getUserRecordStatus_output:{}", JsonUtils.serializeObject(recordVOS));
            return CustomApiResult.success(recordVOS);
        } catch (Exception e) {
            logger.error("getUserRecordStatus_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Deletes one history record of the given type after the license check passes, and reports
     * TRUE once the service call returns without throwing.
     */
    @ApiPostMapping(value = "deleteRecord", desc = "删除用户历史记录")
    public CustomApiResult<Boolean> deleteRecord(@ApiParam(value = "recordId") Long recordId,
                                                 @ApiParam(value = "type") String type) {
        logger.info("deleteRecord_inputParam:recordId:{},type:{}", recordId, type);
        try {
            // check returns null to allow the call; any other value is already a failure result
            // and is handed straight back, so nothing is deleted.
            CustomApiResult checkResult = accessChecker.check(LicenseRequiredType.EA, null);
            if(checkResult != null){
                return checkResult;
            }
            fiReportFactoryService.deleteRecord(recordId, type);
            return CustomApiResult.success(Boolean.TRUE);
        } catch (Exception e) {
            logger.error("deleteRecord_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * The only GET endpoint in this class; fetches the data behind the own-company option for a
     * report framework id and logs it as JSON.
     */
    @ApiGetMapping(value = "getCompanyParamData", desc = "获取“本公司”选项数据")
    public CustomApiResult<CompanyParamVO> getCompanyParamData(@ApiParam(value = "rptFrameId") Long rptFrameId) {
        logger.info("getCompanyParamData_inputParam:rptFrameId:{}", rptFrameId);
        try {
            CompanyParamVO companyParamVO = fiReportFactoryService.getCompanyParamData(rptFrameId);
            logger.info("getCompanyParamData_output:{}", JsonUtils.serializeObject(companyParamVO));
            return CustomApiResult.success(companyParamVO);
        } catch (Exception e) {
            logger.error("getCompanyParamData_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Takes the whole request body as ReportPeriodReq and returns the service's periods wrapped in
     * PeriodListResp, the same response type getPeriodList fills from fixed data.
     */
    @ApiPostMapping(value = "getReportPeriod", desc = "获取报告期")
    public CustomApiResult<PeriodListResp> getReportPeriod(@ApiRequestBody ReportPeriodReq reportPeriodReq) {
        logger.info("getReportPeriod_inputParam:reportPeriodReq:{}", JsonUtils.serializeObject(reportPeriodReq));
        try {
            PeriodListResp resp = new PeriodListResp();
            List<PeriodVO> periodVOS = fiReportFactoryService.getReportPeriod(reportPeriodReq);
            resp.setPeriodInfo(periodVOS);
            logger.info("getReportPeriod_output:{}", JsonUtils.serializeObject(resp));
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("getReportPeriod_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * The four financial-policy list endpoints from here share one shape: the same
     * FinPolicyParamReq body, one service call each, and a CodeName list as result; this one
     * returns accounting-system options.
     */
    @ApiPostMapping(value = "getAcctSysList", desc = "获取财务政策-核算体系参数")
    public CustomApiResult<List<CodeName>> getAcctSysList(@ApiRequestBody FinPolicyParamReq finPolicyParamReq) {
        logger.info("getAcctSysList_inputParam:finPolicyParamReq:{}", JsonUtils.serializeObject(finPolicyParamReq));
        try {
            List<CodeName> acctSysList = fiReportFactoryService.getAcctSysList(finPolicyParamReq);
            logger.info("getAcctSysList_output:{}", JsonUtils.serializeObject(acctSysList));
            return CustomApiResult.success(acctSysList);
        } catch (Exception e) {
            logger.error("getAcctSysList_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Same pattern as getAcctSysList, returning accounting-policy options.
     */
    @ApiPostMapping(value = "getAcctPolicyList", desc = "获取财务政策-会计政策参数")
    public CustomApiResult<List<CodeName>> getAcctPolicyList(@ApiRequestBody FinPolicyParamReq finPolicyParamReq) {
        logger.info("getAcctPolicyList_inputParam:finPolicyParamReq:{}", JsonUtils.serializeObject(finPolicyParamReq));
        try {
            List<CodeName> acctPolicyList = fiReportFactoryService.getAcctPolicyList(finPolicyParamReq);
            logger.info("getAcctPolicyList_output:{}", JsonUtils.serializeObject(acctPolicyList));
            return CustomApiResult.success(acctPolicyList);
        } catch (Exception e) {
            logger.error("getAcctPolicyList_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Same pattern as getAcctSysList, returning report-currency options.
     */
    @ApiPostMapping(value = "getCurrencyList", desc = "获取财务政策-报表币别参数")
    public CustomApiResult<List<CodeName>> getCurrencyList(@ApiRequestBody FinPolicyParamReq finPolicyParamReq) {
        logger.info("getCurrencyList_inputParam:finPolicyParamReq:{}", JsonUtils.serializeObject(finPolicyParamReq));
        try {
            List<CodeName> currencyList = fiReportFactoryService.getCurrencyList(finPolicyParamReq);
            logger.info("getCurrencyList_output:{}", JsonUtils.serializeObject(currencyList));
            return CustomApiResult.success(currencyList);
        } catch (Exception e) {
            logger.error("getCurrencyList_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Same pattern as getAcctSysList, returning amount-unit options.
     */
    @ApiPostMapping(value = "getAmountUnitList", desc = "获取财务政策-报表金额单位参数")
    public CustomApiResult<List<CodeName>> getAmountUnitList(@ApiRequestBody FinPolicyParamReq finPolicyParamReq) {
        logger.info("getAmountUnitList_inputParam:finPolicyParamReq:{}", JsonUtils.serializeObject(finPolicyParamReq));
        try {
            List<CodeName> amountUnitList = fiReportFactoryService.getAmountUnitList(finPolicyParamReq);
            logger.info("getAmountUnitList_output:{}", JsonUtils.serializeObject(amountUnitList));
            return CustomApiResult.success(amountUnitList);
        } catch (Exception e) {
            logger.error("getAmountUnitList_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Asks the service which financial-policy parameters to show for a company parameter type and
     * report framework; the excel flag is passed through unchanged and may be null, since it is a
     * Boolean.
     */
    @ApiPostMapping(value = "getFinPolicyParamVisible", desc = "获取财务政策参数可见性")
    public CustomApiResult<FinPolicyParamVisibleVO> getFinPolicyParamVisible(@ApiParam(value = "companyParamType") String companyParamType,
                                                                             @ApiParam(value = "rptFrameId") Long rptFrameId,
                                                                             @ApiParam(value = "excel") Boolean excel) {
        logger.info("getFinPolicyParamVisible_inputParam: companyParamType:{}  rptFrameId:{}", companyParamType, rptFrameId);
        try {
            FinPolicyParamVisibleVO finPolicyParamVisible = fiReportFactoryService.getFinPolicyParamVisible(companyParamType, rptFrameId, excel);
            logger.info("getFinPolicyParamVisible_output:{}", JsonUtils.serializeObject(finPolicyParamVisible));
            return CustomApiResult.success(finPolicyParamVisible);
        } catch (Exception e) {
            logger.error("getFinPolicyParamVisible_error:{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Requests a translation of a report into lang and returns the name the service gives the
     * translated report together with the id and language sent. lang must be a non-null TextLang
     * constant name; anything else makes valueOf throw and the call fails with a 500 KDException.
     */
    @ApiPostMapping(value = "reportTranslate", desc = "报告翻译")
    public CustomApiResult<ReportTranslateResp> reportTranslate(@ApiParam(value = "reportId") Long reportId,
                                                                @ApiParam(value = "lang") String lang,
                                                                @ApiParam(value = "reportRequestId") String reportRequestId,
                                                                @ApiParam(value = "sessionId") String sessionId) {
        try {
            String reportNewName = fiReportFactoryService.reportTranslate(reportId, reportRequestId, TextLang.valueOf(lang), sessionId);
            ReportTranslateResp resp = new ReportTranslateResp();
            resp.setLang(lang);
            resp.setReportId(reportId);
            resp.setReportName(reportNewName);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("historyDetail_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Replaces a report's stored content in one language with the Markdown form of the submitted
     * HTML, and returns the server time as both system time and last-update time.
     */
    @ApiPostMapping(value = "refreshReportDocument", desc = "全量刷新报告文档")
    public CustomApiResult<RefreshReportDocumentResp> refreshReportDocument(@ApiParam(value = "htmlContent") String htmlContent,
                                                                            @ApiParam(value = "reportId") Long reportId,
                                                                            @ApiParam(value = "lang") String lang) {
        try {
            RefreshReportDocumentResp resp = new RefreshReportDocumentResp();
            // The timestamp is taken before the conversion and the save, uses the server's default
            // time zone, and is formatted with a 24-hour clock down to seconds.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String formattedTime = Instant.now().atZone(ZoneId.systemDefault()).format(formatter);
            resp.setSystemTime(formattedTime);
            resp.setLastUpdateTime(formattedTime);
            // Conversion runs before the service call, so if it throws, this request never reaches
            // updateReportContentExt and the stored content is not changed by it.
            String markdownContent = markdownConvertService.convertToMarkdown(htmlContent);
            fiReportFactoryService.updateReportContentExt(markdownContent, reportId,
                    TextLang.valueOf(lang), true);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("refreshReportDocument_error. \nreportId:{}, error:{}", reportId, ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Returns a fixed two-entry organization list built in code; no service or data store is
     * consulted.
     */
    @ApiPostMapping(value = "getOrgs", desc = "获取 组织列表")
    public CustomApiResult<OrgListResp> getOrgs() {
        try {
            OrgListResp resp = new OrgListResp();
            resp.setOrgList(Arrays.asList(new CodeName("BU-0001", "示例科技"), new CodeName("BU-0001", "演示集团")));
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("getOrgs_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Answers with a fixed catalogue of three period types, annual, quarterly and monthly, each
     * listing its periods newest first.
     */
    @ApiPostMapping(value = "getPeriodList", desc = "获取 周期类型和期间", methodParamNames = "accountingOrg")
    public CustomApiResult<PeriodListResp> getPeriodList(@ApiParam(value = "accountingOrg") CodeName accountingOrg) {
        try {
            PeriodListResp resp = new PeriodListResp();

            String jsonStr ="[\n" +
                    "  {\n" +
                    "    \"periodList\": [\n" +
                    "      {\n" +
                    "        \"code\": \"2024-01\",\n" +
                    "        \"name\": \"2024年\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-01\",\n" +
                    "        \"name\": \"2023年\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2022-01\",\n" +
                    "        \"name\": \"2022年\"\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"periodType\": {\n" +
                    "      \"code\": \"ANNUAL\",\n" +
                    "      \"name\": \"年报\"\n" +
                    "    }\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"periodList\": [\n" +
                    "      {\n" +
                    "        \"code\": \"2024-04\",\n" +
                    "        \"name\": \"2024年4季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2024-03\",\n" +
                    "        \"name\": \"2024年3季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2024-02\",\n" +
                    "        \"name\": \"2024年2季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2024-01\",\n" +
                    "        \"name\": \"2024年1季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-04\",\n" +
                    "        \"name\": \"2023年4季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-03\",\n" +
                    "        \"name\": \"2023年3季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-02\",\n" +
                    "        \"name\": \"2023年2季度\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-01\",\n" +
                    "        \"name\": \"2023年1季度\"\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"periodType\": {\n" +
                    "      \"code\": \"QUARTERLY\",\n" +
                    "      \"name\": \"季报\"\n" +
                    "    }\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"periodList\": [\n" +
                    "      {\n" +
                    "        \"code\": \"2024-02\",\n" +
                    "        \"name\": \"2024年02期\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2024-01\",\n" +
                    "        \"name\": \"2024年01期\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-02\",\n" +
                    "        \"name\": \"2023年02期\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"code\": \"2023-01\",\n" +
                    "        \"name\": \"2023年01期\"\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"periodType\": {\n" +
                    "      \"code\": \"MONTHLY\",\n" +
                    "      \"name\": \"月报\"\n" +
                    "    }\n" +
                    "  }\n" +
                    "]\n";
            // The anonymous TypeReference subclass keeps the generic type List<PeriodVO> at run
            // time so fastjson builds PeriodVO elements rather than generic JSON objects. The
            // string is parsed again on every call.
            List<PeriodVO> periodVOS = JSON.parseObject(jsonStr, new TypeReference<List<PeriodVO>>() {});
            resp.setPeriodInfo(periodVOS);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("getReportParam_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Uploads a batch of files one at a time and returns each file's name, download URL, type code
     * and size. Requests with no files, a file with no data, or a file whose name gives an
     * unsupported type end with failure code 10001; any exception ends with -10000 and its
     * message.
     */
    @ApiPostMapping(value = "/uploadFile",desc = "批量上传文件")
    public CustomApiResult<Object> uploadFileList(@ApiParam(value = "files") List<OpenApiFile> files){
        try {
            if (CollectionUtils.isEmpty(files)) {
                // A request with no files is refused with HTTP 406 as well as the failure body.
                ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
                return CustomApiResult.fail("10001",
                        ResManagerCustom.loadKDString("文件列表不能为空。", "UploadFileServletApi_0", "laver-dfa-controller"));
            }
            FileListVO fileListVO = new FileListVO();
            fileListVO.setFileList(new ArrayList<>());
            // 文件 DTO 列表
            List<FileListVO.FileVO> fileInfoList = fileListVO.getFileList();
            // Files are handled in order and the method returns at the first bad one, so files
            // earlier in the list have already been sent to FileServiceUtil.uploadFile by then and
            // their URLs are not in the response.
            for (OpenApiFile openApiFile : files) {
                if (openApiFile.getFileData() == null) {
                    ServiceApiContext.getResponse().setHttpStatus(HttpStatus.NOT_ACCEPTABLE.getStatusCode());
                    return CustomApiResult.fail("10001",
                            ResManagerCustom.loadKDString("文件流数据不能为空。", "UploadFileServletApi_1", "laver-dfa-controller"));
                }
                // 将文件转换为字节数组输入流
                byte[] fileData = openApiFile.getFileData();
                ByteArrayInputStream bis = new ByteArrayInputStream(fileData);
                // The type is worked out from the file name alone, not from the bytes; only DOC,
                // DOCX, PDF, XLS and XLSX are accepted, and a null type is refused as well.
                FileType fileType = FileType.getFileTypeByFileName(openApiFile.getFileName());
                if (Objects.isNull(fileType) || (fileType != FileType.DOC && fileType != FileType.DOCX && fileType != FileType.PDF && fileType != FileType.XLS && fileType != FileType.XLSX)) {
                    return CustomApiResult.fail("10001",
                            ResManagerCustom.loadKDString("不支持的文件格式。", "UploadFileServletApi_2", "laver-dfa-controller"));
                }
                // The same bytes back both the stream and the size, widened to long for FileInfo;
                // e.g. a 2048-byte file is stored with size 2048 and reported with 2048.
                FileInfo fileInfo = new FileInfo(openApiFile.getFileName(), " ", fileType, (long) fileData.length, bis);
                String url = FileServiceUtil.uploadFile(fileInfo);
                // 返回文件大小、文件名称、文件下载地址
                fileInfoList.add(new FileListVO.FileVO(openApiFile.getFileName(), url, fileType.getCode(), fileData.length));
            }
            return CustomApiResult.success(fileListVO);
        } catch (Exception e) {
            // Exceptions are not rethrown here: the caller gets failure code -10000 with the
            // exception message, and the stack trace stays in the log.
            logger.error("uploadPdfFiles_failure:{}",ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("-10000",e.getMessage());
        }
    }
}
