package kd.laver.dfa.controller.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 自定义控件注册注解，用于插件类方法上，与页面自定义控件及customEvent()配对使用
 *
 */
@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ApiControl {

	/** 和页面自定义控件的key关联,请注意不要重复 */
	String value();

	/** 事件名，为空时使用方法名,请注意不要重复 */
	String apiKey() default  "";

}
