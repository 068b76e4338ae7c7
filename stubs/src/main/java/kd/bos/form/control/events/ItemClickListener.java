// Stand-in for the host platform: hears toolbar item clicks.
package kd.bos.form.control.events;

public interface ItemClickListener {
	default void beforeItemClick(BeforeItemClickEvent evt) {
	}

	default void itemClick(ItemClickEvent evt) {
	}
}
