/*
 * Marks a plugin method parameter with the payload key whose JSON value is bound to that parameter
 * when the method is invoked.
 */
package kd.laver.dfa.controller.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ApiParamControl {

	/** key的名字，自定义 */
	String value();

}
