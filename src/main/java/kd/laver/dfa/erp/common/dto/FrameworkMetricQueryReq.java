package kd.laver.dfa.erp.common.dto;

/**
 * Query of the finance metrics of an analysis framework's metric configuration: the framework and a keyword (code or name).
 */
public class FrameworkMetricQueryReq {

	private String frameworkName;
	private String keyword;

	public String getFrameworkName() {
		return frameworkName;
	}

	public void setFrameworkName(String frameworkName) {
		this.frameworkName = frameworkName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String toString() {
		return "FrameworkMetricQueryReq{frameworkName=" + frameworkName + ", keyword=" + keyword + "}";
	}

}
