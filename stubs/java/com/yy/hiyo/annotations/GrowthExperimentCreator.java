// Stand-in for the host app's growth experiment registration annotation (com.yy.hiyo.annotations.GrowthExperimentCreator).
package com.yy.hiyo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GrowthExperimentCreator {
    String[] msgIds() default {};

    String[] notificationIds() default {};
}
