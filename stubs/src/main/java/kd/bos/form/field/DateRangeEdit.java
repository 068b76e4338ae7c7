// Stand-in for the host platform's date-range field: two date fields, named in the control's metadata.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.standin.Metadata;

public class DateRangeEdit extends Control {

	public String getStartDateFieldKey() {
		return (String) Metadata.control(view.getEntityId(), key).get("startDateFieldKey");
	}

	public String getEndDateFieldKey() {
		return (String) Metadata.control(view.getEntityId(), key).get("endDateFieldKey");
	}
}
