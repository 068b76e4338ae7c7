// Stand-in for the host platform: the internationalisation service over inte_userlang and inte_language.
package kd.bos.standin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InteService implements IInteService {
	@Override
	public EnabledLang getUserLang(Long userId) {
		DynamicObject row = BusinessDataServiceHelper.loadSingle("inte_userlang", new QFilter("user", "=", userId).toArray());
		DynamicObject lang = row == null ? null : row.getDynamicObject("lang");
		return lang == null ? null : new EnabledLang(lang.getString("number"));
	}
}
