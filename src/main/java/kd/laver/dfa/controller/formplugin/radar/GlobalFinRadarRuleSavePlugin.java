/*
 * Hooks the radar rule validator into the operation's validator list in onAddValidators, after the
 * base class has handled the same event.
 */
package kd.laver.dfa.controller.formplugin.radar;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * @projectName dfa
 * @description: 全球财务雷达规则保存插件
 */
public class GlobalFinRadarRuleSavePlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.getValidators().add(new GlobalFinRadarRuleValidator());
    }

}
