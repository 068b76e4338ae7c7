/*
 * Reads and records settings of the preset data-source environment numbered SYS_GC. Both public
 * methods first load that environment row, then the dfa_dsenv_rigroup row linked to it by the
 * environment's primary key. getDataSrcInfo turns the stored srctype into an EnvLinkeTypeEnum and
 * copies the saved item group; saveRepoItemGroup creates or updates that linked row.
 */
package kd.laver.dfa.erp.business.datasource.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.business.datasource.DataSourceService;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;

/**
 * 预置取数环境(SYS_GC)的信息：连接类型取自环境的srctype，报表项目分组记在 dfa_dsenv_rigroup
 *
 */
public class DataSourceServiceImpl implements DataSourceService {

	private static final String ENV = "dfa_datasource_env";
	private static final String ENV_GROUP = "dfa_dsenv_rigroup";

	@Override
	public DataSrcBriefInfo getDataSrcInfo() {
		DynamicObject env = env();
		DataSrcBriefInfo info = new DataSrcBriefInfo();
		// The first enum constant whose type value equals srctype wins; an unknown or empty
		// srctype leaves the type null.
		info.setDataSrcType(Arrays.stream(EnvLinkeTypeEnum.values())
				.filter(type -> type.getTypeVal().equals(env.getString("srctype"))).findFirst().orElse(null));
		DynamicObject group = envGroup(env);
		// A group row with an empty code counts as no group, so repoGroup stays unset.
		if (group != null && StringUtils.isNotEmpty(group.getString("itemgroupcode"))) {
			info.setRepoGroup(new CodeName(group.getString("itemgroupcode"), group.getString("itemgroupname")));
		}
		return info;
	}

	@Override
	public void saveRepoItemGroup(CodeName group) {
		DynamicObject env = env();
		DynamicObject envGroup = envGroup(env);
		// Reuses the row found by envGroup, else creates one linked to the environment, so
		// repeated saves update rather than add rows.
		if (envGroup == null) {
			envGroup = BusinessDataServiceHelper.newDynamicObject(ENV_GROUP);
			envGroup.set("datasrcenv", env);
		}
		// The connection type is copied on every save, so it follows the environment's current
		// srctype.
		envGroup.set("datasourcetype", env.getString("srctype"));
		envGroup.set("itemgroupcode", group.getCode());
		envGroup.set("itemgroupname", group.getName());
		SaveServiceHelper.save(new DynamicObject[]{envGroup});
	}

	private static DynamicObject env() {
		return BusinessDataServiceHelper.loadSingle(ENV, new QFilter[]{new QFilter("number", "=", "SYS_GC")});
	}

	private static DynamicObject envGroup(DynamicObject env) {
		return BusinessDataServiceHelper.loadSingle(ENV_GROUP, new QFilter[]{new QFilter("datasrcenv", "=", env.getPkValue())});
	}
}
