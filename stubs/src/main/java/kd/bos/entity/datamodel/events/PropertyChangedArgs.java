// Stand-in for the host platform's form runtime (PropertyChangedArgs).
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class PropertyChangedArgs extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Property property;
	private final ChangeData[] changeSet;

	/** The changed field, known by its name. */
	public static class Property {
		private final String name;

		public Property(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public PropertyChangedArgs(Object source, String name, ChangeData[] changeSet) {
		super(source);
		this.property = new Property(name);
		this.changeSet = changeSet;
	}

	public Property getProperty() {
		return property;
	}

	public ChangeData[] getChangeSet() {
		return changeSet;
	}
}
