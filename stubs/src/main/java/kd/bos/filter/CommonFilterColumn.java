// Stand-in for the host platform: a common (always shown) filter column; its options are the page's control state.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonFilterColumn extends FilterColumn {
	private List<ComboItem> comboItems = new ArrayList<>();

	public CommonFilterColumn(String fieldName) {
		super(fieldName);
	}

	public List<ComboItem> getComboItems() {
		return comboItems;
	}

	public void setComboItems(List<ComboItem> comboItems) {
		this.comboItems = comboItems;
	}
}
