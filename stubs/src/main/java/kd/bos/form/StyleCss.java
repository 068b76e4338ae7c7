// Stand-in for the host platform's form runtime (StyleCss): the inline size of a form opened as a dialog.
package kd.bos.form;

public class StyleCss {
	private String width;
	private String height;

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
