/*
 * Serves the financial report comparison open API with the same three record endpoints as the
 * analysis controller, scoped to the FIN_RPT_PK scenario and converted to FinRptCompareRecordVO
 * lists. Unlike that controller, none of these endpoints runs a license access check, and none
 * catches exceptions.
 */
package kd.laver.dfa.controller.openapi;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.business.entity.vo.RecordIdRequest;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.controller.openapi.converter.FinRptCompareConverter;
import kd.laver.dfa.controller.openapi.converter.impl.FinRptCompareConverterImpl;
import kd.laver.dfa.controller.openapi.vo.FinRptCompareRecordVO;
import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.service.IOScenarioHotRecordService;
import kd.laver.dfa.io.service.IOScenarioUserRecordService;
import kd.laver.dfa.io.service.impl.IOScenarioHotRecordServiceImpl;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;

@ApiController(value = "open", desc = "财报对比")
@ApiMapping("/finReportCompare")
public class FinReportCompareController {

    /**
     * 用户记录服务
     */
    private final IOScenarioUserRecordService userRecordService = new IOScenarioUserRecordServiceImpl();

    /**
     * 热门记录服务
     */
    private final IOScenarioHotRecordService hotRecordService = new IOScenarioHotRecordServiceImpl();

    /**
     * 查询用户记录
     *
     * @return 查询结果
     */
    @ApiPostMapping(value = "/queryUserRecord", desc = "查询用户记录")
    public CustomApiResult<List<FinRptCompareRecordVO>> queryUserRecord(@ApiParam("pageIndex") int pageIndex,
                                                                        @ApiParam("pageSize") int pageSize) {
        // Records are paged for the FIN_RPT_PK scenario; the false flag and the paging values pass
        // through to the service unchanged.
        List<IOScenarioUserRecord> userRecords = userRecordService.queryRecord(IOBusinessScenario.FIN_RPT_PK, false, pageIndex, pageSize);
        FinRptCompareConverter converter = new FinRptCompareConverterImpl();
        return CustomApiResult.success(converter.convertUserRecord(userRecords));
    }

    /**
     * 查询用户记录列表
     *
     * @return 查询结果
     */
    @ApiPostMapping(value = "/listUserRecord", desc = "获取用户记录列表")
    public CustomApiResult<List<FinRptCompareRecordVO>> listUserRecord(@ApiRequestBody("req") RecordIdRequest req) {
        // String ids are parsed one by one, so a single bad entry such as "x1" throws
        // NumberFormatException and fails the whole call. A null req or id list throws as well.
        List<Long> ids = req.getRecordIds().stream().map(Long::parseLong).collect(Collectors.toList());
        List<IOScenarioUserRecord> userRecords = userRecordService.listById(ids);
        FinRptCompareConverter converter = new FinRptCompareConverterImpl();
        return CustomApiResult.success(converter.convertUserRecord(userRecords));
    }

    /**
     * 查询热门记录
     *
     * @return 查询结果
     */
    @ApiPostMapping(value = "/queryHotRecord", desc = "查询热门记录")
    public CustomApiResult<List<FinRptCompareRecordVO>> queryHotRecord(@ApiParam("pageIndex") int pageIndex,
                                                                       @ApiParam("pageSize") int pageSize) {
        // Any tag other than exactly zh-CN, including a null one, becomes en-US before the hot
        // record query.
        String langTag = UserCtx.get().getLang().getLangTag();
        if (!"zh-CN".equals(langTag)) {
            langTag = "en-US";
        }
        // Hot records and user records share one converter type but go through separate conversion
        // methods.
        List<IOScenarioHotRecord> hotRecords = hotRecordService.queryRecord(IOBusinessScenario.FIN_RPT_PK, langTag, pageIndex, pageSize);
        FinRptCompareConverter converter = new FinRptCompareConverterImpl();
        return CustomApiResult.success(converter.convertHotRecord(hotRecords));
    }
}
