// Stand-in for the host platform: the validators an operation runs before it does its work.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

public class AddValidatorsEventArgs {
	private final List<AbstractValidator> validators = new ArrayList<>();

	public List<AbstractValidator> getValidators() {
		return validators;
	}
}
