/*
 * Keeps one saved query JSON per current user and type in dfa_industry_insight_his. save updates
 * the row that find returns, or creates one when there is none. load copies that row into an
 * IndustryInsightHistory and returns null when there is no row.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.business.entity.IndustryInsightHistory;
import kd.laver.dfa.business.fin.IndustryInsightHistoryService;

/**
 * 行业洞察查询记录：按当前用户与类型存于 dfa_industry_insight_his
 *
 */
public class IndustryInsightHistoryServiceImpl implements IndustryInsightHistoryService {

	private static final String ENTITY_NAME = "dfa_industry_insight_his";

	@Override
	public IndustryInsightHistory load(String type) {
		DynamicObject row = find(type);
		if (row == null) {
			return null;
		}
		IndustryInsightHistory history = new IndustryInsightHistory();
		history.setId(row.getLong("id"));
		history.setUserId(row.getLong("user"));
		history.setType(row.getString("type"));
		history.setQueryJson(row.getString("queryjson"));
		history.setModifyTime(row.getDate("modifytime"));
		return history;
	}

	@Override
	public void save(String type, String queryJson) {
		if (StringUtils.isBlank(type)) {
			throw new IllegalArgumentException("type is blank");
		}
		// Reusing the found row updates it in place instead of adding a second row for the same
		// user and type; user and type are written only on a new row.
		DynamicObject row = find(type);
		if (row == null) {
			row = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
			row.set("user", RequestContext.get().getCurrUserId());
			row.set("type", type);
		}
		row.set("queryjson", queryJson);
		// modifytime is refreshed on every save, even when queryJson has not changed.
		row.set("modifytime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{row});
	}

	/**
	 * Both load and save filter by the current request's user id, so each user only reads and
	 * writes their own record through this class.
	 */
	private static DynamicObject find(String type) {
		QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("type", "=", type);
		return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, "id,user,type,queryjson,modifytime", filter.toArray());
	}
}
