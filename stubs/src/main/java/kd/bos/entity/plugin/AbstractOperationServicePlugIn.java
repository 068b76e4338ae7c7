// Stand-in for the host platform: an operation plugin, named per operation in an entity's metadata ("opPlugins").
package kd.bos.entity.plugin;

public class AbstractOperationServicePlugIn {

	public void onAddValidators(AddValidatorsEventArgs e) {
	}
}
