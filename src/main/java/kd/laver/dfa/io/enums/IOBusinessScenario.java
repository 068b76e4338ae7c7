/*
 * Lists the IO scenarios with their stored string value and timing hints in seconds: analysis has
 * 180 estimated and 30 minimum, comparison has 240 and 40.
 */
package kd.laver.dfa.io.enums;

/**
 * IO业务场景(用户记录、热门记录的 scenario_type，IO上下文的 io_type)
 *
 */
public enum IOBusinessScenario {

	/** 财报分析 */
	FIN_RPT_ANALYSIS("FIN_RPT_ANALYSIS", 180, 30),
	/** 财报对比 */
	FIN_RPT_PK("FIN_RPT_PK", 240, 40);

	/**
	 * Must match the text in scenario_type and io_type exactly, because fromValue compares it
	 * case-sensitively.
	 */
	private final String value;
	/** 预计耗时（秒） */
	private final int estimateSeconds;
	/** 最短耗时（秒），未到之前已完成的用户记录仍按处理中展示 */
	private final int minSeconds;

	IOBusinessScenario(String value, int estimateSeconds, int minSeconds) {
		this.value = value;
		this.estimateSeconds = estimateSeconds;
		this.minSeconds = minSeconds;
	}

	public String getValue() {
		return value;
	}

	public int getEstimateSeconds() {
		return estimateSeconds;
	}

	public int getMinSeconds() {
		return minSeconds;
	}

	/**
	 * 按值取场景，未知的值为 null
	 */
	public static IOBusinessScenario fromValue(String value) {
		for (IOBusinessScenario scenario : values()) {
			// Calling equals on the constant's side lets a null argument fall through to null
			// instead of throwing.
			if (scenario.value.equals(value)) {
				return scenario;
			}
		}
		return null;
	}

}
