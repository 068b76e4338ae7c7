package kd.laver.dfa.io.service;

import java.util.List;

import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.enums.IOBusinessScenario;

/**
 * 用户的场景记录(dfa_scenario_user_record)
 *
 */
public interface IOScenarioUserRecordService {

	/**
	 * 当前用户该场景的记录，最新的在前
	 *
	 * @param scenario      场景
	 * @param completedOnly true 只查已完成的，false 查所有状态
	 * @param pageIndex     页码，从1开始
	 * @param pageSize      每页条数
	 */
	List<IOScenarioUserRecord> queryRecord(IOBusinessScenario scenario, boolean completedOnly, int pageIndex, int pageSize);

	/**
	 * 按id取记录(不限用户)，最新的在前
	 */
	List<IOScenarioUserRecord> listById(List<Long> ids);

	/**
	 * 按id取记录，不存在为 null
	 */
	IOScenarioUserRecord getById(long id);

	/**
	 * 停止当前用户处理中的记录
	 */
	void stopRecord(long id);

	/**
	 * 删除当前用户的记录
	 */
	void delRecord(long id);

	/**
	 * 刷新处理中记录的状态：IO上下文已有处理结果的为已完成，IO上下文不存在的为失败
	 */
	void refreshRecordStatus(List<Long> ids);

}
