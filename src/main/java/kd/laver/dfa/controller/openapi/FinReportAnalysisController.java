/*
 * Serves the financial report analysis open API: paging and listing a user's saved records, paging
 * hot records, searching companies by stock type and fetching report periods for a stock code.
 * Most endpoints first run the EA license check and, on a non-null result, return its error code
 * and message; stopUserRecord, delUserRecord and search skip that check. Record queries go through
 * the user and hot record services for the FIN_RPT_ANALYSIS scenario, and a fresh converter turns
 * the returned entities into FinRptAnalysisRecordVO lists. No method here catches exceptions, so
 * parse or service errors leave the method as thrown.
 */
package kd.laver.dfa.controller.openapi;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.CompanyListVO;
import kd.laver.dfa.business.entity.vo.PeriodsVO;
import kd.laver.dfa.business.entity.vo.RecordIdRequest;
import kd.laver.dfa.business.fin.CompanySearchService;
import kd.laver.dfa.business.fin.impl.CompanySearchServiceImpl;
import kd.laver.dfa.business.fin.impl.FinrptAnalysisServiceImpl;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.controller.openapi.converter.FinRptAnalysisConverter;
import kd.laver.dfa.controller.openapi.converter.impl.FinRptAnalysisConverterImpl;
import kd.laver.dfa.controller.openapi.vo.FinRptAnalysisRecordVO;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.service.IOScenarioHotRecordService;
import kd.laver.dfa.io.service.IOScenarioUserRecordService;
import kd.laver.dfa.io.service.impl.IOScenarioHotRecordServiceImpl;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;

@ApiController(value = "open", desc = "财报分析")
@ApiMapping("/finReportAnalysis")
public class FinReportAnalysisController {

    private static final Log logger = LogFactory.getLog(FinReportAnalysisController.class);

    /**
     * Held as the concrete class rather than an interface, and used only by getReportDate.
     */
    private final FinrptAnalysisServiceImpl finRptAnalysisService = new FinrptAnalysisServiceImpl();

    /**
     * 用户记录服务
     */
    private final IOScenarioUserRecordService userRecordService = new IOScenarioUserRecordServiceImpl();

    /**
     * 热门记录服务
     */
    private final IOScenarioHotRecordService hotRecordService = new IOScenarioHotRecordServiceImpl();

    /**
     * Shared by both company search endpoints, which differ only in where the stock type list
     * comes from and whether access is checked.
     */
    private final CompanySearchService companySearchService = new CompanySearchServiceImpl();

    /**
     * One instance for all endpoints; check returns null when the EA license requirement is met.
     */
    private final AccessChecker accessChecker = new AccessCheckerImpl();

    /**
     * 查询用户记录
     *
     * @return 查询结果
     */
    @ApiPostMapping(value = "/queryUserRecord", desc = "查询用户记录")
    public CustomApiResult<List<FinRptAnalysisRecordVO>> queryUserRecord(@ApiParam("pageIndex") int pageIndex,
                                                                         @ApiParam("pageSize") int pageSize) {
        CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
        if(result != null) {
            logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
            return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
        }
        // pageIndex and pageSize reach the service unchecked, so any range rules on them are
        // enforced there, if anywhere.
        List<IOScenarioUserRecord> userRecords = userRecordService.queryRecord(IOBusinessScenario.FIN_RPT_ANALYSIS, false, pageIndex, pageSize);
        // A new converter is built per call, so nothing is kept between requests.
        FinRptAnalysisConverter converter = new FinRptAnalysisConverterImpl();
        return CustomApiResult.success(converter.convertUserRecord(userRecords));
    }

    /**
     * 查询用户记录列表
     *
     * @return 查询结果
     */
    @ApiPostMapping(value = "/listUserRecord", desc = "获取用户记录列表")
    public CustomApiResult<List<FinRptAnalysisRecordVO>> listUserRecord(@ApiRequestBody("req") RecordIdRequest req) {
        CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
        if(result != null) {
            logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
            return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
        }
        // Ids arrive as strings and are parsed here, so an entry like "12a" throws
        // NumberFormatException. A null req or id list throws too, and nothing catches either.
        List<Long> ids = req.getRecordIds().stream().map(Long::parseLong).collect(Collectors.toList());
        List<IOScenarioUserRecord> userRecords = userRecordService.listById(ids);
        FinRptAnalysisConverter converter = new FinRptAnalysisConverterImpl();
        return CustomApiResult.success(converter.convertUserRecord(userRecords));
    }

    /**
     * 查询热门记录
     *
     * @return 查询结果
     */
    @ApiPostMapping(value = "/queryHotRecord", desc = "查询热门记录")
    public CustomApiResult<List<FinRptAnalysisRecordVO>> queryHotRecord(@ApiParam("pageIndex") int pageIndex,
                                                                        @ApiParam("pageSize") int pageSize) {
        // The language is read before the access check. Anything other than exactly zh-CN, such as
        // zh-TW, fr-FR or a null tag, falls back to en-US, so hot records are only ever fetched
        // for those two languages.
        String langTag = UserCtx.get().getLang().getLangTag();
        if (!"zh-CN".equals(langTag)) {
            langTag = "en-US";
        }
        CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
        if(result != null) {
            logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
            return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
        }
        // Hot records are fetched for this scenario in the resolved language, paged as given.
        List<IOScenarioHotRecord> hotRecords = hotRecordService.queryRecord(IOBusinessScenario.FIN_RPT_ANALYSIS, langTag, pageIndex, pageSize);
        FinRptAnalysisConverter converter = new FinRptAnalysisConverterImpl();
        return CustomApiResult.success(converter.convertHotRecord(hotRecords));
    }

    /**
     * 停止用户记录
     *
     * @param recordId 单据id（用户记录）
     * @return 操作结果
     */
    @ApiPostMapping(value = "/stopUserRecord", desc = "停止用户记录")
    public CustomApiResult<Boolean> stopUserRecord(@ApiParam("recordId") String recordId) {
        // No access check runs here. A non-numeric recordId makes Long.parseLong throw before the
        // service is called, and true is returned whenever stopRecord doesn't throw.
        userRecordService.stopRecord(Long.parseLong(recordId));
        return CustomApiResult.success(true);
    }

    /**
     * 删除用户记录
     *
     * @param recordId 单据id（用户记录）
     * @return 操作结果
     */
    @ApiPostMapping(value = "/delUserRecord", desc = "删除用户记录")
    public CustomApiResult<Boolean> delUserRecord(@ApiParam("recordId") String recordId) {
        // Same shape as stopUserRecord: no access check, the id is parsed before the call, and
        // true is returned whenever delRecord completes normally.
        userRecordService.delRecord(Long.parseLong(recordId));
        return CustomApiResult.success(true);
    }

    /**
     * 公司查询（限A股和三板）
     *
     * @param keyWord   关键词
     * @param serviceId 服务id
     * @param pageIndex 分页索引
     * @param pageSize  分页大小
     * @return 公司查询列表
     */
    @ApiPostMapping("/search")
    public CustomApiResult<CompanyListVO> searchCompany(@ApiParam("keyWord") String keyWord,
                                                        @ApiParam("serviceId") String serviceId,
                                                        @ApiParam("pageIndex") int pageIndex,
                                                        @ApiParam("pageSize") int pageSize) {
        // The stock types are fixed to a-shares and three-shares, so callers can't widen the
        // search here, and this endpoint runs no access check.
        List<String> chineseStockTypes = new ArrayList<>();
        chineseStockTypes.add("a-shares");
        chineseStockTypes.add("three-shares");
        return CustomApiResult.success(companySearchService.searchCompany(keyWord, chineseStockTypes,
                pageIndex, pageSize));
    }

    /**
     * 获取报告期
     *
     * @param stockCode 股票代码
     * @return 报告期
     */
    @ApiPostMapping("/reportDate")
    public CustomApiResult<PeriodsVO> getReportDate(@ApiParam("stockCode") String stockCode) {
        CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
        if(result != null) {
            logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
            return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
        }
        // The period lookup goes to the analysis service with the stock code exactly as given.
        return CustomApiResult.success(finRptAnalysisService.getReportPeriod(stockCode));
    }

    /**
     * 公司查询（按股票类型）
     *
     * @param keyWord   关键词
     * @param stockTypes 股票类型(英文)
     * @param pageIndex 分页索引
     * @param pageSize  分页大小
     * @return 公司查询列表
     */
    @ApiPostMapping("/searchCompany")
    public CustomApiResult<CompanyListVO> searchCompanyByReportDate(@ApiParam("keyWord") String keyWord,
                                                                    @ApiParam("stockTypes") List<String> stockTypes,
                                                                    @ApiParam("pageIndex") int pageIndex,
                                                                    @ApiParam("pageSize") int pageSize) {
        CustomApiResult result = this.accessChecker.check(LicenseRequiredType.EA, null);
        if(result != null) {
            logger.error("AccessChecker_failure. errorCode:{}, message:{}", new Object[]{result.getErrorCode(), result.getMessage()});
            return CustomApiResult.fail(result.getErrorCode(), result.getMessage());
        }
        // The caller's stockTypes list is passed on as is, so an empty or null list has whatever
        // meaning companySearchService gives it.
        return CustomApiResult.success(companySearchService.searchCompany(keyWord,
                stockTypes, pageIndex, pageSize));
    }
}
