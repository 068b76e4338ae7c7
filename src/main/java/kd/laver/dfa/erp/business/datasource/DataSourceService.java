package kd.laver.dfa.erp.business.datasource;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;

/**
 * 预置取数环境(SYS_GC)的信息
 *
 */
public interface DataSourceService {

	/**
	 * @return 取数环境的ERP连接类型与报表项目分组，不为null
	 */
	DataSrcBriefInfo getDataSrcInfo();

	/**
	 * 记录取数环境选用的报表项目分组，供数据同步读取
	 *
	 * @param group 分组编码与名称
	 */
	void saveRepoItemGroup(CodeName group);
}
