// Stand-in for the host platform: the enabled languages of an account, from inte_language.
package kd.bos.login.user;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.login.model.Language;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class LanguageService {
	public static List<Language> getAllLanguage(Account account) {
		List<Language> result = new ArrayList<>();
		for (DynamicObject row : BusinessDataServiceHelper.load("inte_language", "number,name,enable,isdefault",
				new QFilter("enable", "=", true).toArray(), "number")) {
			result.add(new Language(row.getString("number"), row.getString("name"), row.getBoolean("isdefault")));
		}
		return result;
	}
}
