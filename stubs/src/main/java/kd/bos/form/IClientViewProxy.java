// Stand-in for the host platform's form runtime (IClientViewProxy).
package kd.bos.form;

/** Calls to the browser's controls; the stand-in host answers them in the page's client actions. */
public interface IClientViewProxy {
	void invokeControlMethod(String key, String methodName, Object... args);

	void addAction(String actionName, Object param);
}
