/*
 * Serves a POST endpoint that builds an industry comparison for one indicator at one report date.
 * It parses the request date, loads the indicator record and the industry-type records from the
 * cache, and may swap that set for industry-info records. When the request names no industry, or
 * names "0" or "1", it fills in the codes itself. It then passes everything, together with the
 * latest report date, to the ranking service. If any cache load yields null, it returns a success
 * result whose data is null, not a failure.
 */
package kd.laver.dfa.controller.openapi;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.business.entity.vo.IndustryCompareVO;
import kd.laver.dfa.business.entity.vo.IndustryRankingRequest;
import kd.laver.dfa.business.fin.FinrptAnalysisCommonService;
import kd.laver.dfa.business.fin.IndustryRankingService;
import kd.laver.dfa.business.fin.impl.FinrptAnalysisCommonServiceImpl;
import kd.laver.dfa.business.fin.impl.IndustryRankingServiceImpl;
import kd.laver.dfa.controller.formplugin.mapping.util.DateUtil;

/**
 * 行业排名
 */
@ApiController(value = "open", desc = "行业排名")
@ApiMapping("/industryRanking")
public class IndustryRankingController {

    private static final String ENTITYNAME_QUOTA = "ipo_quota_info";

    private static final String ENTITYNAME_INDUSTRY_TYPE = "csrc_industry_type";

    private static final String ENTITYNAME_INDUSTRY_INFO = "csrc_industry_info";

    /**
     * Both services are created per controller instance and hold no request state, so one instance
     * can serve every call.
     */
    private IndustryRankingService industryRankingService = new IndustryRankingServiceImpl();

    private FinrptAnalysisCommonService finrptAnalysisCommonService = new FinrptAnalysisCommonServiceImpl();

    @ApiPostMapping("/getIndustryRanking")
    public CustomApiResult<IndustryCompareVO> getIndustryRanking(@ApiRequestBody(value = "req") IndustryRankingRequest req) {
        //时间
        Date reportDate = DateUtil.strToDate(req.getReportDate());

        // Loads only the indicator whose id the request carries, keyed by that id, from the
        // ipo_quota_info cache.
        Map<Object, DynamicObject> quotaInfo = BusinessDataServiceHelper.loadFromCache(Collections.singletonList(req.getIndicatorId()).toArray(), ENTITYNAME_QUOTA);

        if (null == quotaInfo) {
            return CustomApiResult.success(null);
        }

        //获取所有行业
        Map<Object, DynamicObject> industryInfo = BusinessDataServiceHelper.loadFromCache(ENTITYNAME_INDUSTRY_TYPE, "id,number,name", new QFilter[]{});
        if (null == industryInfo) {
            return CustomApiResult.success(null);
        }

        //行业层级查询；未指定行业时取该层级全部行业
        String firstCode = req.getIndustryCodeList() == null || req.getIndustryCodeList().isEmpty() ? "0" : req.getIndustryCodeList().get(0);
        // For a level above 1, or a first code of "1", the set becomes the csrc_industry_info rows
        // whose number is not a type number. For example, a level-2 request with codes ["1"] ends
        // up with only the non-type industry entries.
        if (req.getIndustryLevel() > 1 || Objects.equals("1", firstCode)) {
            List<String> industryNumber = industryInfo.entrySet().stream().map(x -> x.getValue().getString("number")).collect(Collectors.toList());
            industryInfo = BusinessDataServiceHelper.loadFromCache(ENTITYNAME_INDUSTRY_INFO, "id,number,name", new QFilter[]{new QFilter("number", "not in", industryNumber)});

        }
        if (null == industryInfo) {
            return CustomApiResult.success(null);
        }
        // For "0" or "1" the request's codes are replaced by every number in the current set, so
        // the ranking covers the whole level chosen above.
        if (Objects.equals("0", firstCode) || Objects.equals("1", firstCode)) {
            req.setIndustryCodeList(
                    industryInfo.entrySet().stream().map(x -> x.getValue().getString("number")).collect(Collectors.toList())
            );

        }

        Date latestReportDate = finrptAnalysisCommonService.getLatestReportDate();

        // The parsed report date goes in both as a one-element date list and as the single report
        // date; the other arguments are passed as written.
        return CustomApiResult.success(industryRankingService.industryRanking(quotaInfo, industryInfo, req.getIndustryCodeList(), Collections.singletonList(reportDate), "0", reportDate, latestReportDate, null));
    }

}
