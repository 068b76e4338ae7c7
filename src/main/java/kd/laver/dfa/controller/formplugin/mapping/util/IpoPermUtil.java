/*
 * Checks whether the current user may run a permission item in the current organization, using the
 * main-data-control org view of the permission service. hasBtnPerm4CurOrg takes its app, entity
 * and permission item either from a form operation event or from a plain request map. It returns a
 * map with a hasPerm flag, plus an errMsg when denied. hasBtnPerm applies the same org test and
 * returns a bare Boolean, and getCurrentPerson tests the current user's phone field against a
 * fixed value.
 */
package kd.laver.dfa.controller.formplugin.mapping.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 权限校验工具类
 * 方法后缀含义如下
 * 4CurOrg：基于当前组织
 */
public class IpoPermUtil {
    public IpoPermUtil() {
    }

    /**
     * Grants when the permission item is blank, when the user holds all-org permission, or when
     * the current org id is among the permitted orgs; otherwise it denies. When args is not an
     * operation event, reqMap must be non-null, and its keys appId, entityId, permissionItemId,
     * operateName and entityName take the place of the operation's data.
     */
    public static Map<String, Object> hasBtnPerm4CurOrg(Object args, Map<String, String> reqMap) {
        Map<String, Object> result = new HashMap(2);
        FormOperate operate = null;
        if (args instanceof BeforeDoOperationEventArgs) {
            operate = (FormOperate)((BeforeDoOperationEventArgs)args).getSource();
        }

        // Placeholder view: it is replaced by the operation's view whenever an operation is
        // present, and only that case ever reads it.
        IFormView view = new FormView();
        String appId;
        String entityId;
        String permissionItemId;
        if (null != operate) {
            view = operate.getView();
            appId = view.getFormShowParameter().getAppId();
            entityId = operate.getEntityId();
            permissionItemId = operate.getPermissionItemId();
        } else {
            appId = reqMap.get("appId");
            entityId = reqMap.get("entityId");
            permissionItemId = reqMap.get("permissionItemId");
        }

        // No permission item on the operation means there is nothing to check, so it is allowed
        // without calling the permission service.
        if (StringUtils.isBlank(permissionItemId)) {
            result.put("hasPerm", Boolean.TRUE);
            return result;
        } else {
            HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), OrgViewTypeEnum.IS_MAINDATACONTROL.getViewType(), appId, entityId, permissionItemId);
            if (allPermOrgs.hasAllOrgPerm()) {
                result.put("hasPerm", Boolean.TRUE);
                return result;
            } else {
                long curOrgId = RequestContext.get().getOrgId();
                List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
                // Example: with permitted orgs [100, 200], current org 200 passes, while current
                // org 300 falls through to the denial message.
                if (hasPermOrgs != null && !hasPermOrgs.isEmpty() && hasPermOrgs.contains(curOrgId)) {
                    result.put("hasPerm", Boolean.TRUE);
                    return result;
                } else {
                    String operateName = null;
                    String entityName;
                    if (null != operate) {
                        if (StringUtils.isNotBlank(operate.getOperateName())) {
                            operateName = operate.getOperateName().getLocaleValue();
                        }

                        FormShowParameter parameter = view.getFormShowParameter();
                        // The page caption wins; a blank caption falls back to the form
                        // configuration's caption.
                        entityName = StringUtils.isBlank(parameter.getCaption()) ? parameter.getFormConfig().getCaption().getLocaleValue() : parameter.getCaption();
                    } else {
                        operateName = reqMap.get("operateName");
                        entityName = reqMap.get("entityName");
                    }

                    String errMsg = String.format(ResManager.loadKDString("无%1$s的%2$s权限，请联系管理员。", "IpoPermUtil_0", "laver-dfa-controller", new Object[0]), entityName, operateName);
                    // Only the event path shows the message on screen; callers passing a map get
                    // it back through errMsg.
                    if (args instanceof BeforeDoOperationEventArgs) {
                        view.showErrorNotification(errMsg);
                    }

                    result.put("hasPerm", Boolean.FALSE);
                    result.put("errMsg", errMsg);
                    return result;
                }
            }
        }
    }

    public static Boolean hasBtnPerm(String AppId, String entityNum, String permItemId) {
        HasPermOrgResult allPerm = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), OrgViewTypeEnum.IS_MAINDATACONTROL.getViewType(), AppId, entityNum, permItemId);
        // Yields FALSE only when a result came back, it lacks all-org permission and the current
        // org is not listed; a null result counts as allowed.
        return null != allPerm && !allPerm.hasAllOrgPerm() && !allPerm.hasAllOrgPerm() && !allPerm.getHasPermOrgs().contains(RequestContext.get().getOrgId()) ? Boolean.FALSE : Boolean.TRUE;
    }

    public static Boolean getCurrentPerson() {
        Map<String, Object> userMap = UserServiceHelper.getUserInfoByID(UserServiceHelper.getCurrentUserId());
        // True only if the user info map exists and its phone entry equals the fixed string
        // exactly.
        return Objects.nonNull(userMap) && Objects.nonNull(userMap.get("phone")) && Objects.equals("12345678901", userMap.get("phone"));
    }
}
