// Stand-in for the host platform: may replace the provider of a bill list's rows.
package kd.bos.list.events;

public interface CreateListDataProviderListener {
	void createListDataProvider(CreateListDataProviderEvent e);
}
