package kd.laver.dfa.erp.business.fidataquery;

import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.common.dto.FrameworkMetricQueryReq;

/**
 * 财务指标（指标库）查询服务
 *
 */
public interface FiMetricParamQueryService {

	/**
	 * 按关键字（编码或名称）分页查询指标库的指标
	 *
	 * @param onlyEnabled 只查已启用的指标
	 */
	IndicatorData getFiMetricList(IndicatorQueryParam queryParam, boolean onlyEnabled);

	/**
	 * 分析框架财务指标配置下的指标：已启用的指标(可按关键字)，按指标分类分组
	 */
	FrameworkMetricConfig getFiMetricGroupConfig(FrameworkMetricQueryReq req);

}
