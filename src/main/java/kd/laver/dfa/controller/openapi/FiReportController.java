/*
 * Exposes report-generation endpoints under /reportFactory: creating a report, listing its tasks
 * and renaming it, plus two retired endpoints that always throw. Creation runs a PFR license check
 * through AccessChecker, then the report-generation permission check, before delegating to
 * FIReportFactoryService. Unlike the framework controller, service failures here are rethrown as
 * KDException carrying ErrorCode "500" rather than returned as failure results.
 */
package kd.laver.dfa.controller.openapi;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.controller.openapi.vo.CreateReportResp;
import kd.laver.dfa.controller.openapi.vo.ListReportTaskResp;
import kd.laver.dfa.controller.openapi.vo.ReportHistoryDetailResp;
import kd.laver.dfa.controller.openapi.vo.ReportHistoryListResp;
import kd.laver.dfa.erp.business.fireportfactory.FIReportFactoryService;
import kd.laver.dfa.erp.business.fireportfactory.impl.FIReportFactoryServiceImpl;
import kd.laver.dfa.erp.business.permisson.CheckFRFPermissionService;
import kd.laver.dfa.erp.business.user.UserAccessFacade;
import kd.laver.dfa.erp.business.user.impl.UserAccessFacadeImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;
import kd.laver.dfa.erp.common.dto.GenerateFiReportReqDTO;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.ReportModifyReq;
import kd.laver.dfa.erp.common.dto.TaskInfo;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 报告工厂 - 财务报告的Controller
 */
@ApiController(value = "dfa", desc = "报告工厂 - 财务报告")
@ApiMapping("/reportFactory")
public class FiReportController {

    /**
     * One service instance per controller, shared by every non-retired endpoint.
     */
    private final FIReportFactoryService fiReportFactoryService = new FIReportFactoryServiceImpl();

    private final UserAccessFacade userAccessFacade = new UserAccessFacadeImpl(LicenseRequiredType.PFR);

    private final AccessChecker accessChecker = new AccessCheckerImpl();

    private static final Log logger = LogFactory.getLog(FiReportController.class);

    /**
     * 创建报告接口（新）
     */
    @ApiPostMapping(value = "createReportNew", desc = "创建报告（新）")
    public CustomApiResult<CreateReportResp> createReportNew(
            @ApiRequestBody GenerateFiReportReqDTO generateFiReportReqDTO) {

        // The whole request body is serialized into the log before any license or permission
        // check.
        logger.info("createReportNew_inputParam: generateFiReportReqDTO:{}", JsonUtils.serializeObject(generateFiReportReqDTO));

        // Checks run in a fixed order, license first and then permission, and both sit outside the
        // try, so exceptions they throw propagate without the KDException wrapping.
        CustomApiResult result = accessChecker.check(LicenseRequiredType.PFR, null);
        if (result != null) {
            logger.error("FRFRptFrameworkController_accessChecker_failure. errorCode:{}, message:{}", result.getErrorCode(), result.getMessage());
            return result;
        }

        boolean checkResult = CheckFRFPermissionService.checkReportGenPermission();
        if (!checkResult) {
            logger.info("createReportNew_accessChecker_failure");
            return CustomApiResult.fail("500", ResManager.loadKDString("用户无报告生成权限。",
                    "FiReportController_1", "fi-dfa-service"));
        }

        // Only service errors reach this block; they are logged and rethrown as KDException
        // instead of being returned as a failure result.
        try {
            CreateReportResp resp = new CreateReportResp();
            ReportInfo info = fiReportFactoryService.createReport(generateFiReportReqDTO);
            // Only the name and id are copied from ReportInfo into the response.
            resp.setReportName(info.getReportName());
            resp.setReportId(info.getReportId());

            logger.info("createReportNew_response:{}", JsonUtils.serializeObject(resp));
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("createReportNew_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * 获取历史报告列表接口
     */
    @ApiPostMapping(value = "reportList", desc = "获取历史报告列表")
    @Deprecated
    public CustomApiResult<ReportHistoryListResp> reportHistoryList() {
        // Marked deprecated and always throws, so any call fails at runtime regardless of input.
        throw new UnsupportedOperationException("废弃接口, 不支持继续试用");
    }

    /**
     * 获取报告对话框交互历史
     */
    @ApiPostMapping(value = "reportChatHistory", desc = "获取报告对话框交互历史")
    @Deprecated
    public CustomApiResult<ReportHistoryDetailResp> queryReportGenerateDetail(
            @ApiParam("reportId") Long reportId) {
        // Same as reportHistoryList: the reportId is ignored and the call always throws.
        throw new UnsupportedOperationException("废弃接口, 不支持继续试用");
    }

    /**
     * 查询报告生成的所有任务
     */
    @ApiPostMapping(value = "listReportTask", desc = "报告任务列表")
    @Deprecated
    public CustomApiResult<ListReportTaskResp> listReportTask(@ApiParam("reportId") long reportId) {
        // reportId is a primitive long, so the parameter cannot be null. Although deprecated, this
        // endpoint still works and applies no license or permission check.
        try {
            ListReportTaskResp resp = new ListReportTaskResp();
            List<TaskInfo> taskInfos = fiReportFactoryService.listReportTask(reportId);
            resp.setTaskInfos(taskInfos);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("listReportTasks_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * 修改报告名称
     */
    @ApiPostMapping(value = "modifyReportName", desc = "修改报告名字")
    public CustomApiResult<Boolean> modifyReportName(@ApiParam("reportModifyReq") ReportModifyReq reportModifyReq) {
        try {
            // The boolean outcome from the service is returned as-is inside a success result; a
            // false value is still reported as success.
            return CustomApiResult.success(fiReportFactoryService.modifyReportName(reportModifyReq));
        } catch (Exception e) {
            logger.error("listReportTasks_error: \n{}", ExceptionUtils.getStackTrace(e));
            throw new KDException(new ErrorCode("500", e.getMessage()));
        }
    }
}
