// Stand-in for the host platform's metadata cache: an entity's type and operations (metadata "operations": {key: type}).
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.standin.Metadata;

public class EntityMetadataCache {

	public static kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDataEntityType(String entity) {
		return Metadata.type(entity);
	}

	public static EntityMetadataCache getProvider() {
		return new EntityMetadataCache();
	}

	/** The operation's definition: its "type" is the host's standard operation it runs (save, delete, ...). */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getDataEntityOperate(String entity, String operateKey) {
		Map<String, String> operations = (Map<String, String>) Metadata.get(entity).getOrDefault("operations", new HashMap<>());
		Map<String, Object> op = new HashMap<>();
		op.put("type", operations.getOrDefault(operateKey, operateKey));
		return op;
	}
}
