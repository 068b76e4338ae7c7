// Stand-in for the host platform's operation service: runs the operation plugins an entity's metadata names for
// an operation ("opPlugins": {operation: [class, ...]}) and their validators over the rows.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

public final class Operations {

	private Operations() {
	}

	/** The validators' error messages for the rows; empty when the operation may go on. */
	@SuppressWarnings("unchecked")
	public static List<String> validate(String entityId, String operateKey, DynamicObject[] rows) {
		Map<String, List<String>> opPlugins = (Map<String, List<String>>) Metadata.get(entityId).getOrDefault("opPlugins", Collections.emptyMap());
		AddValidatorsEventArgs args = new AddValidatorsEventArgs();
		for (String cls : opPlugins.getOrDefault(operateKey, Collections.emptyList())) {
			try {
				((AbstractOperationServicePlugIn) Class.forName(cls).getConstructor().newInstance()).onAddValidators(args);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("operation plugin " + cls, e);
			}
		}
		ExtendedDataEntity[] entities = new ExtendedDataEntity[rows.length];
		for (int i = 0; i < rows.length; i++) {
			entities[i] = new ExtendedDataEntity(rows[i]);
		}
		List<String> errors = new ArrayList<>();
		for (AbstractValidator validator : args.getValidators()) {
			validator.setDataEntities(entities);
			validator.validate();
			errors.addAll(validator.getErrors());
		}
		return errors;
	}
}
