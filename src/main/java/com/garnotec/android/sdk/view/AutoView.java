package com.garnotec.android.sdk.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that ViewGetter binds: by resourceId, else by resourceIdName, else by the
 * field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoView {
    int resourceId() default 0;

    String resourceIdName() default "";

    boolean optional() default false;
}
