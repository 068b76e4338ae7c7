/*
 * Serves a POST endpoint that compares financial metrics of listed companies. Before the
 * comparison it may check and use up a member privilege, depending on the user's source type and
 * whether the request is for history.
 */
package kd.laver.dfa.controller.openapi;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO;
import kd.laver.dfa.common.enums.UserSourceType;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.erp.business.fimetrics.MetricCompareService;
import kd.laver.dfa.erp.business.fimetrics.impl.MetricCompareServiceImpl;
import kd.laver.dfa.erp.business.user.MemberPrivilegeService;
import kd.laver.dfa.erp.business.user.impl.MemberPrivilegeServiceImpl;

@ApiController(value = "open", desc = "指标对比")
@ApiMapping("/listedCompanyCompare")
public class ListedComapnyCompareController {
    private MetricCompareService metricCompareService = new MetricCompareServiceImpl();

    @ApiPostMapping("/getListedCompanyCompare")
    public CustomApiResult<ListedCompanyCompareVO> getListedCompanyCompare(@ApiRequestBody(value = "req") ListedCompanyCompareRequest req) {
        // 检查会员权限
        if (!UserSourceType.DEFAULT.getValue().equals(UserCtx.get().getUserSourceType()) && !req.isHistory()) {
            // The privilege step applies only to users whose source type is not DEFAULT, and only
            // for non-history requests.
            MemberPrivilegeService privilegeService = MemberPrivilegeServiceImpl.tryCreate();
            // The check runs first and one use of metrics_comparison is deducted right after it,
            // so the deduction happens only once the check call returns.
            privilegeService.checkMemberPrivilege("metrics_comparison");
            privilegeService.deductPrivilege("metrics_comparison");
        }

        // The whole request is handed to the comparison service with the flag set to false, and
        // its result is returned as is.
        ListedCompanyCompareVO result = metricCompareService.metricCompare(req, false);
        return CustomApiResult.success(result);
    }

}
