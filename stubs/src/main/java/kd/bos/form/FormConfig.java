// Stand-in for the host platform: a form's configuration.
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;

public class FormConfig {
	private final LocaleString caption;

	public FormConfig(LocaleString caption) {
		this.caption = caption;
	}

	/** The encoding of posted values: none in the stand-in. */
	public String getKdEncoding() {
		return null;
	}

	public LocaleString getCaption() {
		return caption;
	}
}
