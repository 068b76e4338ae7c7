package kd.laver.dfa.io.service;

import java.util.List;

import kd.laver.dfa.io.entity.scenario.IOScenarioHotRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;

/**
 * 场景的热门记录(dfa_scenario_hot_record)
 *
 */
public interface IOScenarioHotRecordService {

	/**
	 * 该场景、该语言启用的热门记录，按排名
	 *
	 * @param scenario  场景
	 * @param langTag   语言，zh-CN 或 en-US
	 * @param pageIndex 页码，从1开始
	 * @param pageSize  每页条数
	 */
	List<IOScenarioHotRecord> queryRecord(IOBusinessScenario scenario, String langTag, int pageIndex, int pageSize);

}
