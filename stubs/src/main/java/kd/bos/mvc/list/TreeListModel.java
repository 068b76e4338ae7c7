// Stand-in for the host platform: the model of a tree list's tree; its query parameters ("order") order the nodes.
package kd.bos.mvc.list;

import java.util.LinkedHashMap;
import java.util.Map;

public class TreeListModel {
	private final Map<String, Object> queryParas = new LinkedHashMap<>();

	public Map<String, Object> getQueryParas() {
		return queryParas;
	}
}
