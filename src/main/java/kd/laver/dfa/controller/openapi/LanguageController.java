/*
 * Serves language endpoints for the logged-in user: listing the choices, reading the current
 * language and switching it. getAll builds a list with a "follow-system" entry first, then every
 * language of the current account, and marks as selected the one that matches the user's saved
 * language. switchLang writes the user's choice to the inte_userlang record and then puts the
 * resulting language number into the global session.
 */
package kd.laver.dfa.controller.openapi;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.lang.Lang;
import kd.bos.login.model.Language;
import kd.bos.login.user.LanguageService;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.session.SessionManager;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.controller.openapi.vo.LanguageVO;

@ApiController(value = "open", desc = "语言")
@ApiMapping("/Language")
public class LanguageController {

    @ApiPostMapping("/getAll")
    public CustomApiResult<List<LanguageVO>> getAll() {
        // The capacity of 6 is only an initial size; the list grows with the account's language
        // count.
        List<LanguageVO> result = new ArrayList<>(6);
        Long userId = Long.valueOf(RequestContext.get().getUserId());
        IInteService service = (IInteService) ServiceFactory.getService(IInteService.class);
        // A null result means the user has saved no language, and this decides which entry is
        // marked selected.
        EnabledLang userLang = service.getUserLang(userId);
        LanguageVO followSystemLanguageVO = new LanguageVO();
        followSystemLanguageVO.setName(ResManagerCustom.loadKDString("跟随系统", "laver-dfa-controller_0", "laver-dfa-controller"));
        followSystemLanguageVO.setNumber("follow-system");
        followSystemLanguageVO.setIsDefault(false);
        // With no saved language, the follow-system entry is the one selected.
        if (userLang == null) {
            followSystemLanguageVO.setSelected(true);
        } else {
            followSystemLanguageVO.setSelected(false);
        }
        result.add(followSystemLanguageVO);
        RequestContext rc = RequestContext.get();
        String tenantCode = rc.getTenantCode();
        // Languages are read for the account that matches the request's account id and tenant, so
        // the list depends on the current data center.
        Account currentCenter = AccountUtils.getCorrectAccount(rc.getAccountId(), tenantCode);
        List<Language> allLanguage = LanguageService.getAllLanguage(currentCenter);
        for (Language lang : allLanguage) {
            LanguageVO languageVO = new LanguageVO();
            languageVO.setName(lang.getName());
            languageVO.setNumber(lang.getNumber());
            languageVO.setIsDefault(lang.isDefault());
            // At most one language is selected, the one whose number equals the saved language's
            // number; with no saved language, none is.
            if (userLang != null) {
                if (lang.getNumber().equals(userLang.getNumber())) {
                    languageVO.setSelected(true);
                } else {
                    languageVO.setSelected(false);
                }
            } else {
                languageVO.setSelected(false);
            }
            result.add(languageVO);
        }
        return CustomApiResult.success(result);

    }

    @ApiPostMapping("/getCurrentLang")
    @SuppressWarnings("deprecation")
    public CustomApiResult<String> getCurrentLang() {
        // Returns the enum constant name of the user context's language, not the language record's
        // number.
        Lang lang = UserCtx.get().getLang();
        return CustomApiResult.success(lang.name());
    }

    @ApiPostMapping("/switchLang")
    public CustomApiResult<Object> switchLang(@ApiParam("langNumber") String langNumber) {
        RequestContext rc = RequestContext.get();
        // Without a request context nothing is saved or changed, yet the call still returns
        // success.
        if (rc != null) {
            QFilter filter = new QFilter("number", "=", langNumber);
            // A number with no inte_language row, such as "follow-system", gives null here, and
            // that null is what gets stored as the user's language.
            DynamicObject inteLanguage = BusinessDataServiceHelper.loadSingleFromCache("inte_language", filter.toArray());
            Long userID = Long.parseLong(rc.getUserId());
            QFilter filter1 = new QFilter("user", "=", userID);
            // Each user reuses one inte_userlang row; a new row is created and bound to the user
            // only when none exists yet.
            DynamicObject userLangDO = BusinessDataServiceHelper.loadSingleFromCache("inte_userlang", filter1.toArray());
            if (userLangDO == null) {
                userLangDO = BusinessDataServiceHelper.newDynamicObject("inte_userlang");
                userLangDO.set("user", userID);
            }
            // 跟随系统(follow-system)时语言为空，会话取系统默认语言
            userLangDO.set("lang", inteLanguage);
            // The choice is saved before the session is touched, so the stored preference is in
            // place when the session value changes.
            SaveServiceHelper.save(new DynamicObject[]{userLangDO});
            if (inteLanguage == null) {
                // With no concrete language chosen, the session gets the number of the language
                // flagged as default, not the literal "follow-system".
                langNumber = BusinessDataServiceHelper.loadSingleFromCache("inte_language", new QFilter("isdefault", "=", true).toArray()).getString("number");
            }
            String sessionId = rc.getGlobalSessionId();
            // Writes the number into the "language" value of the global session identified by the
            // request context.
            SessionManager.editSessionValue(sessionId, "language", langNumber);
        }
        return CustomApiResult.success(null);
    }
}
