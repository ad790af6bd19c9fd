package com.taltevo.android.browser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Feature method that page scripts may call. FeatureInfo reads it at run time and writes a
 * stub for each marked method; the value says on which thread the call runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsInterface {
    RunOnType value() default RunOnType.NON_UI_THREAD;
}
