// Stand-in for the host platform: a search box; Enter (form act search) goes to its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
	private final List<SearchEnterListener> enterListeners = new ArrayList<>();

	public void addEnterListener(SearchEnterListener listener) {
		enterListeners.add(listener);
	}

	/** The user pressed Enter with that text. */
	public void enter(String text) {
		for (SearchEnterListener l : enterListeners) {
			l.search(new SearchEnterEvent(this, text));
		}
	}
}
