/*
 * Turns JSON stored with IO contexts and scenario records into objects. A processing result
 * becomes a FileReport, and a scenario condition becomes a class chosen by the scenario. Blank
 * text, or text on which JsonUtils throws IllegalArgumentException, yields an empty object instead
 * of an error, so callers can read fields without null checks. The one exception is a null
 * scenario, which gives null.
 */
package kd.laver.dfa.io;

import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptAnalysisCondition;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptPkCondition;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.model.FileReport;

/**
 * IO上下文处理结果的读取
 *
 */
public class IOServiceHelper {

	/**
	 * Blocks instantiation, since every member is static.
	 */
	private IOServiceHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 处理结果(JSON：title、type、url)中的报告文件；无结果或结果无法解析时为空的报告文件，不为 null
	 */
	public static FileReport getFileReport(String processedOutput) {
		if (StringUtils.isBlank(processedOutput)) {
			return new FileReport();
		}
		try {
			FileReport fileReport = JsonUtils.deserializeObject(processedOutput, FileReport.class);
			// Keeps the non-null promise even if the deserializer itself returns null.
			return fileReport == null ? new FileReport() : fileReport;
		} catch (IllegalArgumentException e) {
			return new FileReport();
		}
	}

	/**
	 * 记录的场景条件(scenario_condition 的JSON)，按场景解析为 IOFinRptAnalysisCondition 或 IOFinRptPkCondition；
	 * 无条件或无法解析时为该场景的空条件，未知场景为 null
	 */
	public static Object getScenarioCondition(IOBusinessScenario scenario, String conditionJson) {
		if (scenario == null) {
			return null;
		}
		// Only FIN_RPT_PK maps to the two-stock condition. Every other scenario uses the
		// single-stock condition.
		Class<?> conditionClass = scenario == IOBusinessScenario.FIN_RPT_PK ? IOFinRptPkCondition.class : IOFinRptAnalysisCondition.class;
		try {
			Object condition = StringUtils.isBlank(conditionJson) ? null : JsonUtils.deserializeObject(conditionJson, conditionClass);
			// Blank JSON skips parsing and goes straight to the no-argument constructor, so both
			// condition classes must keep a public no-argument constructor.
			return condition == null ? conditionClass.getConstructor().newInstance() : condition;
		} catch (IllegalArgumentException e) {
			// Calls itself again with null JSON, which takes the blank branch and returns an empty
			// instance. The recursion is one level deep.
			return getScenarioCondition(scenario, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

}
