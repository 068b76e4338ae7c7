// Stand-in for the host platform: the filter a list queries with.
package kd.bos.entity.filter;

import kd.bos.orm.query.QFilter;

public class FilterParameter {
	private QFilter filter;

	public void setFilter(QFilter filter) {
		this.filter = filter;
	}
}
