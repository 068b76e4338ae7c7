/*
 * Holds one IO context as the DAO loads it: key, scenario, input, version and processing output.
 * IOScenarioUserRecordServiceImpl treats a non-blank processedOutput as completion and parses it
 * into a FileReport.
 */
package kd.laver.dfa.io.entity.context;

import kd.laver.dfa.io.enums.IOBusinessScenario;

/**
 * IO上下文：一次IO处理的输入与处理结果(dfa_io_context)
 *
 */
public class IOContext {

	private String ioKey;
	private IOBusinessScenario ioType;
	private String sourceInput;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int version;
	private String processedOutput;

	public String getIoKey() {
		return ioKey;
	}

	public void setIoKey(String ioKey) {
		this.ioKey = ioKey;
	}

	public IOBusinessScenario getIoType() {
		return ioType;
	}

	public void setIoType(IOBusinessScenario ioType) {
		this.ioType = ioType;
	}

	public String getSourceInput() {
		return sourceInput;
	}

	public void setSourceInput(String sourceInput) {
		this.sourceInput = sourceInput;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getProcessedOutput() {
		return processedOutput;
	}

	public void setProcessedOutput(String processedOutput) {
		this.processedOutput = processedOutput;
	}

}
