/*
 * Mobile form plugin base that, after the platform's own handling, passes every custom event to
 * ApiControlHelper for annotated subclass methods.
 */
package kd.laver.dfa.controller.runtime.plugin;

import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.laver.dfa.controller.runtime.helper.ApiControlHelper;

/**
 * 自定义控件类
 *
 */
public class AbstractCustomFormPlugin extends AbstractMobFormPlugin {

	@Override
	public void customEvent(CustomEventArgs e) {
		super.customEvent(e);
		ApiControlHelper.executeCustomEvent(this, e);
	}

}
