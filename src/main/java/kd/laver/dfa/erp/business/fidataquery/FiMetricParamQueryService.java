package kd.laver.dfa.erp.business.fidataquery;

import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;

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

}
