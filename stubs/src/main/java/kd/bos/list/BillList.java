// Stand-in for the host platform: the bill-list control of a list form.
package kd.bos.list;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;

public class BillList extends Control {
	private FilterParameter queryFilterParameter;

	public FilterParameter getQueryFilterParameter() {
		return queryFilterParameter;
	}

	public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
		this.queryFilterParameter = queryFilterParameter;
	}
}
