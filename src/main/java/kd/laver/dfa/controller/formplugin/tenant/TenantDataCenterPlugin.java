/*
 * Declares a form plugin that adds nothing to the inherited AbstractFormPlugin behaviour.
 */
package kd.laver.dfa.controller.formplugin.tenant;

import kd.bos.form.plugin.AbstractFormPlugin;

public class TenantDataCenterPlugin extends AbstractFormPlugin {
}
