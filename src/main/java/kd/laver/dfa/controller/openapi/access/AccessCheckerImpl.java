/*
 * Runs the access checks for an open API call in a fixed order and turns the first failure into a
 * failed CustomApiResult with a code and a message. The privacy agreement is checked first, then
 * each required permission code, then the current user's license. A null return means every check
 * passed. Agreement and license failures arrive as exceptions whose absent type is looked up in
 * two maps filled by the constructor, while a missing permission always uses the single shared
 * code pair.
 */
package kd.laver.dfa.controller.openapi.access;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.Pair;
import kd.laver.dfa.erp.business.permisson.CheckFRFPermissionService;
import kd.laver.dfa.erp.business.user.PrivacyControlService;
import kd.laver.dfa.erp.business.user.UserAccessFacade;
import kd.laver.dfa.erp.business.user.exception.AgreementException;
import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.impl.PrivacyControlServiceImpl;
import kd.laver.dfa.erp.business.user.impl.UserAccessFacadeImpl;
import kd.laver.dfa.erp.business.user.type.AgreeRequiredType;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class AccessCheckerImpl implements AccessChecker {

    /**
     * Holds codes 1000 to 1002 for the EA, PFR and IWR license types, keyed by the type that a
     * LicenseException reports as absent.
     */
    private final Map<LicenseRequiredType, Pair> licMapErrcode;

    /**
     * Holds codes 1200 and 1201 for an unsigned tenant or user agreement, keyed by the type that
     * an AgreementException reports as absent.
     */
    private final Map<AgreeRequiredType, Pair> agreeMapErrcode;

    private final Pair<String, String> noauthErrcode;

    private PrivacyControlService privacyControlService = new PrivacyControlServiceImpl();

    public AccessCheckerImpl() {
        licMapErrcode = new HashMap<>();
        licMapErrcode.put(LicenseRequiredType.EA, Pair.instance("1000", "absent enterprise account license"));
        licMapErrcode.put(LicenseRequiredType.PFR, Pair.instance("1001", "absent report writing license feature"));
        licMapErrcode.put(LicenseRequiredType.IWR, Pair.instance("1002", "absent produce webpage license feature"));
        noauthErrcode = Pair.instance("1100", "no authorization");

        agreeMapErrcode = new HashMap<>();
        agreeMapErrcode.put(AgreeRequiredType.TENANT, Pair.instance("1200", "tanant agreement not signed"));
        agreeMapErrcode.put(AgreeRequiredType.USER, Pair.instance("1201", "user agreement not signed"));
    }

    @Override
    public CustomApiResult<?> check(LicenseRequiredType licenseRequiredType, String[] authRequired) {
        // The public entry point always asks for the agreement check by passing TRUE.
        return check(Boolean.TRUE, licenseRequiredType, authRequired);
    }

    private CustomApiResult<?> check(@NotNull Boolean agreeRequired, LicenseRequiredType licenseRequiredType,
                                     String[] authRequired) {
        try {
            // 1. 检查隐私协议
            privacyControlService.checkAccess(agreeRequired);

            // 检查所需功能权限，缺一则无权限
            for (String auth : authRequired == null ? new String[0] : authRequired) {
                // Stops at the first code that fails, so with {"a","b"} and "a" denied, "b" is
                // never checked and the license check does not run. A null array checks nothing.
                if (!CheckFRFPermissionService.checkPermission(auth)) {
                    return CustomApiResult.fail(noauthErrcode.getKey(), noauthErrcode.getValue());
                }
            }

            // 2. 检查License许可
            UserAccessFacade facade = new UserAccessFacadeImpl(licenseRequiredType);
            // Only reached once the agreement and every permission have passed; the user id comes
            // from the current UserCtx.
            facade.checkAccess(UserCtx.get().getUserId(), licenseRequiredType);
            // Null, not a success result, tells the caller that access is granted.
            return null;
        } catch (AgreementException e) {
            Pair<String, String> codeMsg = agreeMapErrcode.get(e.getAbsentType());
            return CustomApiResult.fail(codeMsg.getKey(), codeMsg.getValue());
        } catch (LicenseException e) {
            Pair<String, String> codeMsg = licMapErrcode.get(e.getAbsentType());
            return CustomApiResult.fail(codeMsg.getKey(), codeMsg.getValue());
        }
    }
}
