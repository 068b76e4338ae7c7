/*
 * Exposes the report-frame library as open API endpoints under /reportFactory: list, detail,
 * create, edit, delete, pin to the homepage, homepage list, and extract-from-file. Each endpoint
 * first asks CheckFRFPermissionService for the matching query, add, edit or delete permission,
 * then delegates to one shared FiRptFrameworkService. Results are mapped to ReportFrameResp, or an
 * id is returned. Denials and any exception raised inside the try block become
 * CustomApiResult.fail with code "500" rather than thrown errors. Extract-from-file alone also
 * runs a PFR license check before the permission check.
 */
package kd.laver.dfa.controller.openapi;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.controller.openapi.access.AccessChecker;
import kd.laver.dfa.controller.openapi.access.AccessCheckerImpl;
import kd.laver.dfa.controller.openapi.vo.ReportFrameResp;
import kd.laver.dfa.erp.business.permisson.CheckFRFPermissionService;
import kd.laver.dfa.erp.business.reportframework.FiRptFrameworkService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.business.reportframework.impl.FiRptFrameworkServiceImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * @Description: 报告工厂财务报告框架
 **/
@ApiController(value = "dfa", desc = "报告工厂财务报告框架")
@ApiMapping("/reportFactory")
public class FRFRptFrameworkController {

    private static final Log logger = LogFactory.getLog(FRFRptFrameworkController.class);

    /**
     * Created once per controller instance and shared by every endpoint; all frame reads and
     * writes go through this service.
     */
    private final FiRptFrameworkService fiRptFrameService = new FiRptFrameworkServiceImpl();

    /**
     * Used only by extractFrame for the license check; the other endpoints depend solely on the
     * per-operation permission checks.
     */
    private final AccessChecker accessChecker = new AccessCheckerImpl();

    /**
     * 查询分析框架列表
     *
     * @param category 分类
     */
    @ApiGetMapping(value = "/rptFrame/list", desc = "分析框架库列表")
    public CustomApiResult<List<ReportFrameResp>> listRptFrame(@ApiParam("category") String category) {
        // The permission check sits inside the try, so an exception thrown by the check itself is
        // also turned into a failure result.
        try {
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkQueryPermission();
            // A denial returns a failure with code "500" and a localized message, and the service
            // is never called.
            if (!checkResult) {
                logger.info("listRptFrame_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架查询权限。",
                        "FRFRptFrameworkController_1", "fi-dfa-service"));
            }

            List<ReportFrameResp> rptFrameList = new ArrayList<>();
            List<RptFrameInfo> rptFrameInfoList = fiRptFrameService.list(category);
            // Mapping keeps the order of the service's list; an empty list still yields a success
            // carrying an empty list.
            rptFrameInfoList.forEach(rptFrameInfo -> {
                ReportFrameResp resp = ReportFrameResp.build(rptFrameInfo);
                rptFrameList.add(resp);
            });

            return CustomApiResult.success(rptFrameList);
        } catch (Exception e) {
            // The full stack trace goes only to the log; the caller receives just the exception
            // message, which may be null.
            logger.error("listRptFrame_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 删除分析框架
     *
     * @param id 分析框架id
     */
    @ApiPostMapping(value = "/rptFrame/delete", desc = "删除报告框架")
    public CustomApiResult<ReportFrameResp> deleteRptFrame(@ApiParam("id") Long id) {
        try {
            // Deletion needs its own delete permission; query permission alone is not enough.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkDeletePermission();
            if (!checkResult) {
                logger.info("deleteRptFrame_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架删除权限。",
                        "FRFRptFrameworkController_2", "fi-dfa-service"));
            }

            fiRptFrameService.delete(id);
            // Success carries a freshly constructed empty ReportFrameResp rather than data from
            // the deleted frame, so callers can rely only on the success status.
            return CustomApiResult.success(new ReportFrameResp());
        } catch (Exception e) {
            logger.error("deleteRptFrame_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 查询单个报告框架信息
     *
     * @param id 分析框架id
     */
    @ApiGetMapping(value = "/rptFrame/detail", desc = "查询报告框架详情")
    public CustomApiResult<ReportFrameResp> getRptFrame(@ApiParam("id") Long id) {
        try {
            // Detail lookup uses the same query permission and message key as the list endpoint.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkQueryPermission();
            if (!checkResult) {
                logger.info("listRptFrame_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架查询权限。",
                        "FRFRptFrameworkController_1", "fi-dfa-service"));
            }

            // The record from getByPk goes straight into build; any exception from the lookup or
            // the mapping is caught below.
            RptFrameInfo rptFrameInfo = fiRptFrameService.getByPk(id);
            ReportFrameResp resp = ReportFrameResp.build(rptFrameInfo);
            return CustomApiResult.success(resp);
        } catch (Exception e) {
            logger.error("getRptFrame_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 编辑报告分析框架
     *
     * @param rptFrame 分析框架大纲
     * @param id       分析框架id
     * @param title    分析框架标题
     */
    @ApiPostMapping(value = "/rptFrame/update", desc = "编辑报告框架")
    public CustomApiResult<Long> editFramework(@ApiParam(value = "rptFrame", required = true) FrameworkConverter.FrameworkOutline rptFrame,
                                               @ApiParam(value = "id", required = true) Long id,
                                               @ApiParam(value = "title", required = true) String title,
                                               @ApiParam(value = "dataSrcType", required = true) String dataSrcType) {
        try {
            // Editing requires edit permission, which is separate from the add permission checked
            // in addRptFrame.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkEditPermission();
            if (!checkResult) {
                logger.info("editFramework_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架编辑权限。",
                        "FRFRptFrameworkController_3", "fi-dfa-service"));
            }

            // The id is passed first here, while create takes the outline first; on success the
            // caller's own id is echoed back unchanged.
            fiRptFrameService.edit(id, rptFrame, title, dataSrcType);
            return CustomApiResult.success(id);
        } catch (Exception e) {
            logger.error("updateRptFrame_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 新增报告分析框架
     *
     * @param rptFrame 分析框架大纲
     * @param fileUrl  上传文件路径
     * @param title    分析框架标题
     */
    @ApiPostMapping(value = "/rptFrame", desc = "新增报告框架")
    public CustomApiResult<Long> addRptFrame(
            @ApiParam(value = "rptFrame", required = true) FrameworkConverter.FrameworkOutline rptFrame,
            @ApiParam("fileUrl") String fileUrl,
            @ApiParam(value = "title", required = true) String title,
            @ApiParam(value = "dataSrcType", required = true) String dataSrcType) {
        try {
            // Creating requires add permission; fileUrl is the only parameter not declared
            // required, so it may arrive absent.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkAddPermission();
            if (!checkResult) {
                logger.info("addRptFrame_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架新增权限。",
                        "FRFRptFrameworkController_4", "fi-dfa-service"));
            }

            // The primary key comes from the service, so the caller learns the new frame's id only
            // from this result.
            Long pk = fiRptFrameService.create(rptFrame, fileUrl, title, dataSrcType);
            return CustomApiResult.success(pk);
        } catch (Exception e) {
            logger.error("addRptFrame_error: \n {}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 固定/取消固定到首页
     *
     * @param id    分析框架id
     * @param isPin 是否固定 true-固定 false-取消固定
     */
    @ApiPostMapping(value = "/rptFrame/pin", desc = "固定/取消固定到首页")
    public CustomApiResult<Long> pinToHomepage(@ApiParam("id") Long id,
                                               @ApiParam("isPin") boolean isPin) {
        try {
            // Pinning is gated by query permission, not edit permission.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkQueryPermission();
            if (!checkResult) {
                logger.info("pinToHomepage_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架查询权限。",
                        "FRFRptFrameworkController_1", "fi-dfa-service"));
            }

            // The boolean is stored as a string flag: isPin=true sends "1", and false sends "0".
            // The returned pk is whatever the service reports.
            Long pk = fiRptFrameService.pinToHomepage(id, isPin ? "1" : "0");
            return CustomApiResult.success(pk);
        } catch (Exception e) {
            logger.error("pinToHomepage_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 从文件中提取框架
     *
     * @param fileUrl 上传文件路径
     */
    @ApiPostMapping(value = "/rptFrame/extractFromFile", desc = "从文件中提取框架")
    public CustomApiResult<String> extractFrame(@ApiParam(value = "fileUrl", required = true) String fileUrl,
                                                @ApiParam(value = "reportRequestId", required = true) String reportRequestId,
                                                @ApiParam(value = "wsId", required = true) String wsId) {
        // The license check runs before and outside the try, so a denial returns the checker's own
        // result unchanged, and an exception here is not converted into a failure result.
        CustomApiResult result = accessChecker.check(LicenseRequiredType.PFR, null);
        if (result != null) {
            logger.error("FRFRptFrameworkController_accessChecker_failure. errorCode:{}, message:{}", result.getErrorCode(), result.getMessage());
            return result;
        }

        try {
            // The permission check is reached only after the license check passes.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkQueryPermission();
            if (!checkResult) {
                logger.info("extractFrame_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架查询权限。",
                        "FRFRptFrameworkController_1", "fi-dfa-service"));
            }

            // Success echoes the input fileUrl rather than any extracted content, so callers must
            // obtain the extracted frame by other means.
            fiRptFrameService.extractFrame(fileUrl, reportRequestId, wsId);
            return CustomApiResult.success(fileUrl);
        } catch (Exception e) {
            logger.error("extractFromFile_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 首页查询
     */
    @ApiPostMapping(value = "/rptFrame/listHomePage", desc = "首页查询")
    public CustomApiResult<List<ReportFrameResp>> listHomePage() {
        try {
            // Same guard and mapping as listRptFrame, but exposed as POST with no filter; which
            // frames appear is decided entirely by the service.
            boolean checkResult = CheckFRFPermissionService.checkFrameWorkQueryPermission();
            if (!checkResult) {
                logger.info("listHomePage_accessChecker_failure");
                return CustomApiResult.fail("500", ResManager.loadKDString("用户无分析框架查询权限。",
                        "FRFRptFrameworkController_1", "fi-dfa-service"));
            }

            List<ReportFrameResp> rptFrameList = new ArrayList<>();
            List<RptFrameInfo> rptFrameInfoList = fiRptFrameService.listHomePage();
            rptFrameInfoList.forEach(rptFrameInfo -> {
                ReportFrameResp resp = ReportFrameResp.build(rptFrameInfo);
                rptFrameList.add(resp);
            });

            return CustomApiResult.success(rptFrameList);
        } catch (Exception e) {
            logger.error("listHomePage_error: \n{}", ExceptionUtils.getStackTrace(e));
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

}
