/*
 * Method annotation kept at runtime for reflection; like Request, it carries only a tag, empty by
 * default.
 */
package com.lanreto.frame.evenbus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Response {
    String tag() default "";
}
