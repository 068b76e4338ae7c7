package kd.laver.dfa.controller.formplugin.tenant;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 注册租户
 */
public class TenantUserRegisterPlugin extends AbstractFormPlugin {
}
