package kd.laver.dfa.erp.business.fimetrics;

import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO;

/**
 * 上市公司指标对比
 *
 */
public interface MetricCompareService {

	/**
	 * 各指标、报告期下股票的值、排名与最大、最小、平均值；非查看历史的请求记入历史记录
	 *
	 * @param async 预留：异步计算（本服务同步计算）
	 */
	ListedCompanyCompareVO metricCompare(ListedCompanyCompareRequest req, boolean async);

}
