// Stand-in for the host platform: value conversion: null to the type's default.
package kd.bos.dataentity.entity;

public class ObjectConverter {
	/** A value as the type; null gives 0 or false for a primitive and null otherwise. */
	public static Object convert(Object value, Class<?> type, boolean throwOnError) {
		if (value == null) {
			if (type == boolean.class) {
				return false;
			}
			if (type == char.class) {
				return '\0';
			}
			return type.isPrimitive() ? kd.bos.standin.ApiDispatcher.MAPPER.convertValue(0, type) : null;
		}
		return kd.bos.standin.ApiDispatcher.MAPPER.convertValue(value, type);
	}
}
