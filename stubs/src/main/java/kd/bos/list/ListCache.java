// Stand-in for the host platform: a list's page cache entries (its filter mode under "filterMode").
package kd.bos.list;

import java.util.Optional;

import kd.bos.form.IPageCache;

public class ListCache {
	private final IPageCache pageCache;

	public ListCache(IPageCache pageCache) {
		this.pageCache = pageCache;
	}

	public Optional<Integer> getFilterMode() {
		return Optional.ofNullable(pageCache.get("filterMode")).map(Integer::valueOf);
	}
}
