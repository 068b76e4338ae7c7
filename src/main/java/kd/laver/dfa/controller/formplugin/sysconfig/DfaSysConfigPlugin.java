/*
 * Normalizes a system configuration record before it is saved and refreshes the cached value
 * afterwards. Before the save click is handled, it trims code and description, clears the value
 * fields that do not belong to the selected type, and copies the relevant input into the common
 * "value" field. After the save operation it asks SysConfigServiceHelper to reload the cached
 * value for that code.
 */
package kd.laver.dfa.controller.formplugin.sysconfig;

import java.util.EventObject;

import kd.bos.encrypt.Encrypters;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.laver.dfa.common.enums.SysConfigType;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;

/**
 * @description 系统配置单据插件(单据)
 * 
 */
public class DfaSysConfigPlugin extends AbstractFormPlugin implements ClickListener {
	private static final String TEXT_VALUE = "textvalue";
	private static final String ENCRYPT_VALUE = "encryptvalue";
	private static final String SWITCH = "switch";
	private static final String VALUE = "value";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners("save");
	}

	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		if (StringUtils.equals("save", ((Control) evt.getSource()).getKey())) {
			// These writes happen before the save runs, so the stored record carries the trimmed,
			// type-consistent values.
			this.getModel().setValue("code", ((String) this.getModel().getValue("code")).trim());
			this.getModel().setValue("desc", ((String) this.getModel().getValue("desc")).trim());

			String type = (String) this.getModel().getValue("type");
			if (SysConfigType.TEXT.getValue().equals(type)) {
				this.getModel().setValue(SWITCH, false);
				this.getModel().setValue(ENCRYPT_VALUE, "");

				String textValue = ((String) this.getModel().getValue(TEXT_VALUE)).trim();
				this.getModel().setValue(VALUE, textValue);
				this.getModel().setValue(TEXT_VALUE, textValue);
			} else if (SysConfigType.ENCRYPT.getValue().equals(type)) {
				this.getModel().setValue(TEXT_VALUE, "");
				this.getModel().setValue(SWITCH, false);

				// The input is encoded only when it is non-blank and differs from the stored
				// value. For example, the first save of "abc" encodes it to E and writes E to both
				// fields; a later save with no change finds the input equal to value E and keeps E
				// instead of encoding it again.
				String encryptValue = ((String) this.getModel().getValue(ENCRYPT_VALUE)).trim();
				String value = (String) this.getModel().getValue(VALUE);
				String temp = encryptValue;
				if ((!StringUtils.equals(value, encryptValue)) && StringUtils.isNotBlank(encryptValue)) {
					temp = Encrypters.encode(encryptValue);
				}
				this.getModel().setValue(VALUE, temp);
				this.getModel().setValue(ENCRYPT_VALUE, temp);
			} else if (SysConfigType.SWITCH.getValue().equals(type)) {
				this.getModel().setValue(TEXT_VALUE, "");
				this.getModel().setValue(ENCRYPT_VALUE, "");

				// A switch is stored in "value" as the string "true" or "false".
				boolean switchValue = (Boolean) this.getModel().getValue(SWITCH);
				this.getModel().setValue(VALUE, String.valueOf(switchValue));
			}

		}
	}

	/**
	 * 保存完毕刷新缓存.
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		if ("save".equals(afterDoOperationEventArgs.getOperateKey())) {
			// The refresh uses the code already trimmed before saving, so it matches the saved
			// key.
			SysConfigServiceHelper.refreshConfigValueCache((String) this.getModel().getValue("code"));
		}
	}

}
