// Stand-in for the host platform's formula editing: edits a text field at its cursor, through the model
// (so the form hears the change). The cursor is kept per field in the page cache; without one it is at the end.
package kd.bos.designer.botp;

import kd.bos.form.IFormView;

public class FormulaEditHelper {

	private static String text(IFormView view, String field) {
		Object value = view.getModel().getValue(field);
		return value == null ? "" : value.toString();
	}

	private static int cursor(IFormView view, String field, String text) {
		String cursor = view.getPageCache().get("cursor." + field);
		return cursor == null ? text.length() : Math.min(Integer.parseInt(cursor), text.length());
	}

	/** Inserts the text at the field's cursor and moves the cursor behind it. */
	public static void insertExpression(IFormView view, String key, String field, String expression) {
		String text = text(view, field);
		int cursor = cursor(view, field, text);
		view.getModel().setValue(field, text.substring(0, cursor) + expression + text.substring(cursor));
		setCursorIndex(view, field, cursor + expression.length());
	}

	public static void setCursorIndex(IFormView view, String field, int index) {
		view.getPageCache().put("cursor." + field, String.valueOf(index));
	}

	/** Deletes the character before the field's cursor. */
	public static void backSpaceExpression(IFormView view, String key, String field) {
		String text = text(view, field);
		int cursor = cursor(view, field, text);
		if (cursor > 0) {
			view.getModel().setValue(field, text.substring(0, cursor - 1) + text.substring(cursor));
			setCursorIndex(view, field, cursor - 1);
		}
	}
}
