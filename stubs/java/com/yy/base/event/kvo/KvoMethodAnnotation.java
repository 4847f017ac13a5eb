// Stand-in for the host app's observer-method marker (com.yy.base.event.kvo.KvoMethodAnnotation).
package com.yy.base.event.kvo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KvoMethodAnnotation {
    /** The observed field's Kvo name. */
    String name();

    Class<?> sourceClass();

    /** 0: the thread that changed the value; 1: the main thread; 2: a background thread. */
    int thread() default 0;

    /** Only bindings made with this flag call the method. */
    int flag() default 0;
}
