// Stand-in for the host platform's form runtime (OpenStyle).
package kd.bos.form;

public class OpenStyle {
	private ShowType showType = ShowType.MainNewTabPage;
	private StyleCss inlineStyleCss;

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public void setInlineStyleCss(StyleCss inlineStyleCss) {
		this.inlineStyleCss = inlineStyleCss;
	}
}
