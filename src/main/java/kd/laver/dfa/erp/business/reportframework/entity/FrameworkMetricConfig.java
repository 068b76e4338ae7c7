/*
 * Holds a framework's name and its finance metrics, grouped by metric group name with each metric
 * stored as a CodeName. groups stays null until it is set.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.util.List;
import java.util.Map;

import kd.laver.dfa.common.entity.CodeName;

/**
 * The finance metrics of a framework's metric configuration, by metric group name.
 */
public class FrameworkMetricConfig {

	private String frameworkName;
	private Map<String, List<CodeName>> groups;

	public String getFrameworkName() {
		return frameworkName;
	}

	public void setFrameworkName(String frameworkName) {
		this.frameworkName = frameworkName;
	}

	public Map<String, List<CodeName>> getGroups() {
		return groups;
	}

	public void setGroups(Map<String, List<CodeName>> groups) {
		this.groups = groups;
	}
}
