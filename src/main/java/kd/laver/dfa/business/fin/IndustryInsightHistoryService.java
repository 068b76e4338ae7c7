package kd.laver.dfa.business.fin;

import kd.laver.dfa.business.entity.IndustryInsightHistory;

/**
 * 行业洞察查询记录服务：当前用户每种类型保留最近一次查询
 *
 */
public interface IndustryInsightHistoryService {

	/**
	 * 当前用户该类型的查询记录
	 * @return 无记录时为 null
	 */
	IndustryInsightHistory load(String type);

	/**
	 * 保存当前用户该类型的查询（替换原记录）
	 * @param type 类型，不可为空
	 * @param queryJson 查询条件JSON
	 */
	void save(String type, String queryJson);

}
