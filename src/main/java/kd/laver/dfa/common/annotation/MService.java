package kd.laver.dfa.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 微服务：按类的简单名称注册，供 invokeBizService("laver", "dfa", 类名, 方法名, ...) 调用（如AI平台的回调）
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MService {
}
