/*
 * Adds a "get" toolbar item to the trial equity config list that shows the decrypted equity JSON
 * from the trial license service in a success notification.
 */
package kd.laver.dfa.controller.formplugin;

import java.util.EventObject;

import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;

/**
 * 试用权益配置列表
 */
public class TrialConfigListPlugin extends AbstractListPlugin {
    private TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The toolbar must have this form as its item-click listener, or itemClick is never called
        // for its items.
        Toolbar toolbarap = this.getView().getControl("toolbarap");
        toolbarap.addItemClickListener(this);
        addItemClickListeners("get");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "get":
                // The text shown is whatever the service returns; nothing else happens for "get"
                // or for any other item.
                this.getView().showSuccessNotification(trialLicenseService.getDecryptedEquityJsonString());
                break;
        }
    }
}
