/*
 * Redirects the home page into a new window: when the form creates its data without an
 * isOpenWindow custom parameter, it opens the dfa_homepage_ee form in a new window with that
 * parameter set to true, then closes itself.
 */
package kd.laver.dfa.controller.formplugin.homepage;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class HomePageShowPlugin extends AbstractFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
        Object isOpenWindow = this.getView().getFormShowParameter().getCustomParam("isOpenWindow");
        // Any non-null isOpenWindow value means the form was opened by the redirect below, so
        // nothing more happens.
        if (Objects.nonNull(isOpenWindow)) {
            return;
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("dfa_homepage_ee");
        showParameter.getOpenStyle().setShowType(ShowType.NewWindow);
        showParameter.setCustomParam("isOpenWindow", true);
        this.getView().showForm(showParameter);
        this.getView().close();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }
}
