// Stand-in for the host platform's resource manager: answers the default text, formatted with the arguments.
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
		return args == null || args.length == 0 ? description : String.format(description, args);
	}
}
