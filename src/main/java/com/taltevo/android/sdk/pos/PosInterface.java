package com.taltevo.android.sdk.pos;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a POS method that the web page can call by name (value, matched ignoring case) with the
 * named params taken in order from the call's JSON. No params: the one empty name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PosInterface {
    String value();

    String[] params() default "";
}
