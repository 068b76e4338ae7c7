/*
 * Summarizes a data-source environment as its ERP link type and its chosen report item group.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.entity;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;

/**
 * 取数环境概要：ERP连接类型与选用的报表项目分组
 *
 */
public class DataSrcBriefInfo {

	/**
	 * XK_FLAGSHIP stands for the stored value "0" and XK_ENTERPRISE for "1".
	 */
	private EnvLinkeTypeEnum dataSrcType;
	/** 报表项目分组，未选时为null */
	private CodeName repoGroup;

	public EnvLinkeTypeEnum getDataSrcType() {
		return dataSrcType;
	}

	public void setDataSrcType(EnvLinkeTypeEnum dataSrcType) {
		this.dataSrcType = dataSrcType;
	}

	public CodeName getRepoGroup() {
		return repoGroup;
	}

	public void setRepoGroup(CodeName repoGroup) {
		this.repoGroup = repoGroup;
	}
}
