// Stand-in for the host platform: hears Enter in a search box.
package kd.bos.form.control.events;

public interface SearchEnterListener {
	void search(SearchEnterEvent evt);
}
