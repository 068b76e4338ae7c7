// Stand-in for the host platform: a bill list asks for the provider of its rows.
package kd.bos.list.events;

import kd.bos.mvc.list.ListDataProvider;

public class CreateListDataProviderEvent {
	private ListDataProvider listDataProvider;

	public ListDataProvider getListDataProvider() {
		return listDataProvider;
	}

	public void setListDataProvider(ListDataProvider listDataProvider) {
		this.listDataProvider = listDataProvider;
	}
}
