// Stand-in for the host platform: a property of an entity type, with its position.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
	String getName();

	int getOrdinal();
}
